/*
 * Reads and writes ownership rows in icon_have_table, each linking an icon uuid to an owner uuid
 * and storing the icon name alongside. Inserts and deletes return the affected row count, and the
 * lookup returns an IconHaveInfoImp or null. Each call prepares its own statement on JdbcUtil's
 * connection and closes it when done.
 */
package pers.zhangyang.easyguishopplugin.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pers.zhangyang.easyguishopapi.domain.IconHave;
import pers.zhangyang.easyguishopplugin.domain.IconHaveInfoImp;
import pers.zhangyang.easyguishopplugin.utils.JdbcUtil;

public class IconHaveDao {
    /**
     * Returns the number of rows written; the icon name is stored in the row as given.
     */
    public int insert(IconHave iconHaveInfo) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" insert  into icon_have_table (iconUuid,iconOwnerUuid,iconName) values (?,?,?)")) {
            preparedStatement.setString(1,iconHaveInfo.getIconUuid());
            preparedStatement.setString(2,iconHaveInfo.getIconOwnerUuid());
            preparedStatement.setString(3,iconHaveInfo.getIconName());
            return preparedStatement.executeUpdate();
        }
    }
    /**
     * Deletes every ownership row for this icon across all owners and returns how many were
     * removed, which is 0 if there were none.
     */
    public int deleteByIconUuid(String iconUuid) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" delete from  icon_have_table where iconUuid=?")) {
            preparedStatement.setString(1,iconUuid);
            return preparedStatement.executeUpdate();
        }
    }

    /**
     * Null means this owner does not have this icon; only the first matching row is read.
     */
    public IconHave selectByIconUuidAndIconOwnerUuid(String iconUuid,String iconOwnerUuid) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" select * from  icon_have_table where iconUuid=? and iconOwnerUuid=?")) {
            preparedStatement.setString(1,iconUuid);
            preparedStatement.setString(2,iconOwnerUuid);
            ResultSet rs = preparedStatement.executeQuery();
            if (rs.next()){
                IconHave iconHave = new IconHaveInfoImp();
                iconHave.setIconName(rs.getString("iconName"));
                iconHave.setIconUuid(rs.getString("iconUuid"));
                iconHave.setIconOwnerUuid(rs.getString("iconOwnerUuid"));
                return iconHave;
            }else{
                return null;
            }
        }

    }
}
