package pers.zhangyang.easyguishopplugin.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import pers.zhangyang.easyguishopplugin.EasyGuiShop;

/**
 * 数据库连接工具
 */
public class JdbcUtil {
    /**
     * There is one connection per thread, so tasks on other threads never share the main thread's
     * connection.
     */
    private static final ThreadLocal<Connection> CONNECTION = new ThreadLocal<>();

    /**
     * The same connection for every call on one thread until it is closed, so the DAOs and the
     * transaction around a service call share it. Auto-commit is off: the caller commits.
     * @return 数据库连接
     */
    public static Connection getConnection() throws SQLException {
        Connection connection = CONNECTION.get();
        // A closed connection is replaced rather than handed out.
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(EasyGuiShop.getUrl());
            connection.setAutoCommit(false);
            CONNECTION.set(connection);
        }
        return connection;
    }
}
