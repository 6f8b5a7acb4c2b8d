/*
 * Supports plugin updates. getVersion reads a version string from a URL, and update reports
 * whether a three-part value is non-zero. update0_1_2 migrates the database to 0.1.3 and records
 * that version through changeDatabaseVersion, which leaves committing to its caller.
 */
package pers.zhangyang.easyguishopplugin.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UpdateUtil {
    //读取url内容的第一行作为版本号
    public static String getVersion(URL url) throws IOException {
        try (InputStream is = url.openStream();
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            // Only the first line is read, using the platform default charset; an empty response
            // yields null.
            return br.readLine();
        }
    }

    //判断是否更新
    public static boolean update(int big, int middle, int small) {
        if (big == 0 && middle == 0 && small == 0) {
            return false;
        } else {
            return true;
        }
    }

    //改变数据库版本确认更新完毕，big更新幅度最大 middle次之 small最小
    private static void changeDatabaseVersion(Connection connection, int big, int middle, int small) throws SQLException {
        // Every row is deleted before the insert, so update_table ends up holding one row, the
        // version last recorded.
        PreparedStatement ps = connection.prepareStatement("delete from update_table where 1=1");
        ps.executeUpdate();
        ps = connection.prepareStatement("insert into update_table (big,middle,small) values (?,?,?)");
        ps.setInt(1, big);
        ps.setInt(2, middle);
        ps.setInt(3, small);
        ps.executeUpdate();
    }

    //更新到0.1.3
    private static void update0_1_2() throws SQLException {
        Connection connection = JdbcUtil.getConnection();
        PreparedStatement ps = connection.prepareStatement("alter table good_table  add goodOwnerUuid varchar ");
        ps.executeUpdate();
        // Each existing good gets goodOwnerUuid copied from the owner of its shop. A good whose
        // shop has no row in shop_table keeps the new column empty, and if several shop rows
        // matched, the last one would win.
        ResultSet rs = connection.prepareStatement("select goodUuid,goodShopUuid from good_table where 1=1").executeQuery();
        while (rs.next()) {
            String goodUuid = rs.getString("goodUuid");
            String goodShopUuid = rs.getString("goodShopUuid");
            ps = connection.prepareStatement("select shopOwnerUuid from shop_table where shopUuid=?");
            ps.setString(1, goodShopUuid);
            ResultSet rs2 = ps.executeQuery();
            while (rs2.next()) {
                String shopOwnerUuid = rs2.getString("shopOwnerUuid");
                ps = connection.prepareStatement("UPDATE good_table set goodOwnerUuid=? where goodUuid=?");
                ps.setString(1, shopOwnerUuid);
                ps.setString(2, goodUuid);
                ps.executeUpdate();
            }
        }
        // Shops with no collect count are set to 0 before the new version is stamped.
        connection.prepareStatement("update shop_table set shopCollectNumber=0 where shopCollectNumber is null ").executeUpdate();
        changeDatabaseVersion(connection, 0, 1, 3);
        connection.commit();
        connection.close();
    }

}
