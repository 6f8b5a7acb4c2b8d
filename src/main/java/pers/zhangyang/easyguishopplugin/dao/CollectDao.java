/*
 * Reads and writes rows of collect_table, where each row ties a collector uuid to a shop uuid and
 * keeps its own copy of the shop name. Each method prepares its own statement on the connection
 * JdbcUtil.getConnection() returns and closes it through try-with-resources, so no state is held
 * between calls. Writes return the JDBC update count, and the lookup returns null when no row
 * matches.
 */
package pers.zhangyang.easyguishopplugin.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pers.zhangyang.easyguishopapi.domain.CollectInfo;
import pers.zhangyang.easyguishopplugin.domain.CollectInfoImp;
import pers.zhangyang.easyguishopplugin.utils.JdbcUtil;

public class CollectDao {
    /**
     * Each collect row keeps its own copy of the shop name, so a shop rename must pass through
     * here to reach every collector's row for that shop; returns how many rows changed, 0 if none.
     */
    public int updateShopNameByShopUuid(String shopUuid,String newName ) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" update collect_table set shopName=? where shopUuid=?")) {
            // Binding order does not matter: index 2 is the uuid in the where clause and index 1
            // is the new name in the set clause.
            preparedStatement.setString(2, shopUuid);
            preparedStatement.setString(1, newName);
            return preparedStatement.executeUpdate();
        }
    }

    public CollectInfo selectByShopCollectorUuidAndShopUuid (String shopCollectorUuid , String shopUuid ) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from collect_table where shopCollectorUuid=? and shopUuid=?")) {
            preparedStatement.setString(1, shopCollectorUuid);
            preparedStatement.setString(2, shopUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            // Only the first row is mapped because the loop returns on its first pass, so it
            // behaves as an if; null means this collector has no row for this shop.
            while (resultSet.next()) {
                CollectInfo collectInfo = new CollectInfoImp();
                collectInfo.setShopCollectorUuid(resultSet.getString("shopCollectorUuid"));
                collectInfo.setShopUuid(resultSet.getString("shopUuid"));
                collectInfo.setShopName(resultSet.getString("shopName"));
                return collectInfo;
            }
            return null;
        }
    }

    public int deleteByShopUuidAndShopCollectorUuid(String shopUuid, String shopCollectorUuid ) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" delete from collect_table where shopUuid=? and shopCollectorUuid=?")) {
            preparedStatement.setString(2, shopCollectorUuid);
            preparedStatement.setString(1, shopUuid);
            return preparedStatement.executeUpdate();
        }
    }
    public int insert(CollectInfo collectInfo) throws SQLException {
        // Placeholder indices follow the column list shopUuid, shopCollectorUuid, shopName, not
        // the order in which the setters are called below.
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" insert  into collect_table (shopUuid,shopCollectorUuid,shopName) values (?,?,?)")) {
            preparedStatement.setString(3, collectInfo.getShopName());
            preparedStatement.setString(2, collectInfo.getShopCollectorUuid());
            preparedStatement.setString(1, collectInfo.getShopUuid());
            return preparedStatement.executeUpdate();
        }
    }

}
