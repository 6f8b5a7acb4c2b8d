/*
 * Reads and writes rows of icon_table over JDBC and maps each row to an IconInfoImp that carries
 * uuid, data, name, price and currency. Lookups by uuid or exact name return the first matching
 * row or null. Listing and LIKE searches return lists, which are empty when nothing matches. Two
 * methods join icon_have_table so that only icons held by a given owner uuid come back. Each
 * method prepares its own statement on the connection from JdbcUtil.getConnection(), closes the
 * statement through try-with-resources, keeps no state between calls and passes SQL errors to the
 * caller as SQLException.
 */
package pers.zhangyang.easyguishopplugin.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopplugin.domain.IconInfoImp;
import pers.zhangyang.easyguishopplugin.utils.JdbcUtil;

public class IconDao {
    /**
     * Lists every icon the given owner has. The join keeps icon_table rows whose uuid appears in
     * an icon_have_table row with this owner uuid, so an owner with no such rows gets an empty
     * list, and two ownership rows for one icon give two entries.
     */
    public List<IconInfo> selectIconInfoByIconOwnerUuidJoinIconHaveHaveOnIconUuidEqualsIconUuid(String iconOwnerUuid) throws SQLException {

        List<IconInfo> icons = new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from icon_table as i JOIN icon_have_table as ih on i.iconUuid=ih.iconUuid where iconOwnerUuid=?")) {
            preparedStatement.setString(1,iconOwnerUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            while(resultSet.next()){
                IconInfo iconInfo = new IconInfoImp();
                iconInfo.setIconUuid(resultSet.getString("iconUuid"));
                // getDouble yields 0 when the column is SQL NULL, so a missing price reads as 0.
                iconInfo.setIconPrice(resultSet.getDouble("iconPrice"));
                iconInfo.setIconData(resultSet.getString("iconData"));
                iconInfo.setIconName(resultSet.getString("iconName"));
                iconInfo.setIconCurrency(resultSet.getString("iconCurrency"));
                icons.add(iconInfo);
            }
            return icons;
        }
    }

    /**
     * Uses the same join as the owner listing, narrowed to icon names that contain key.
     */
    public List<IconInfo> searchIconInfoByIconOwnerUuidJoinIconHaveHaveOnIconUuidEqualsIconUuid(String iconOwnerUuid,String key) throws SQLException {

        List<IconInfo> icons = new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from icon_table as i JOIN icon_have_table as ih on i.iconUuid=ih.iconUuid where iconOwnerUuid=? and i.iconName LIKE ? ")) {
            // Parameter indexes follow the placeholders, not the order of the calls: 1 is the
            // owner and 2 is the pattern. Key "sw" becomes "%sw%" and matches any name with "sw"
            // inside it. A null key becomes the text "%null%" through string concatenation.
            preparedStatement.setString(2,"%"+key+"%");
            preparedStatement.setString(1,iconOwnerUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            while(resultSet.next()){
                IconInfo iconInfo = new IconInfoImp();
                iconInfo.setIconUuid(resultSet.getString("iconUuid"));
                iconInfo.setIconPrice(resultSet.getDouble("iconPrice"));
                iconInfo.setIconData(resultSet.getString("iconData"));
                iconInfo.setIconName(resultSet.getString("iconName"));
                iconInfo.setIconCurrency(resultSet.getString("iconCurrency"));
                icons.add(iconInfo);
            }
            return icons;
        }
    }

    /**
     * Searches all icons whatever their owner, with the same %key% containment pattern as the
     * owner search; no match gives an empty list.
     */
    public List<IconInfo> searchIconInfoByIconName(String key) throws SQLException {

        List<IconInfo> icons = new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from icon_table  where iconName LIKE ? ")) {
            preparedStatement.setString(1,"%"+key+"%");
            ResultSet resultSet = preparedStatement.executeQuery();
            while(resultSet.next()){
                IconInfo iconInfo = new IconInfoImp();
                iconInfo.setIconUuid(resultSet.getString("iconUuid"));
                iconInfo.setIconPrice(resultSet.getDouble("iconPrice"));
                iconInfo.setIconData(resultSet.getString("iconData"));
                iconInfo.setIconName(resultSet.getString("iconName"));
                iconInfo.setIconCurrency(resultSet.getString("iconCurrency"));
                icons.add(iconInfo);
            }
            return icons;
        }
    }
    /**
     * Returns the icon with this uuid, or null if there is none; only the first row is read if
     * several match.
     */
    public IconInfo selectByIconUuid(String iconUuid) throws SQLException {
        try (PreparedStatement ps = JdbcUtil.getConnection().prepareStatement("select * from icon_table where iconUuid=?")) {
            ps.setString(1,iconUuid);
            ResultSet rs = ps.executeQuery();
            if (rs.next()){
                IconInfo iconInfo = new IconInfoImp();
                iconInfo.setIconData(rs.getString("iconData"));
                iconInfo.setIconName(rs.getString("iconName"));
                iconInfo.setIconPrice(rs.getDouble("iconPrice"));
                iconInfo.setIconUuid(rs.getString("iconUuid"));
                iconInfo.setIconCurrency(rs.getString("iconCurrency"));
                return iconInfo;
            }
            return null;
        }
    }

    /**
     * Looks up an exact name. If more than one icon shares the name, only the first row the
     * database returns is used, and the query sets no order.
     */
    public IconInfo selectByIconName(String iconName) throws SQLException {
        try (PreparedStatement ps = JdbcUtil.getConnection().prepareStatement("select * from icon_table where iconName=?")) {
            ps.setString(1,iconName);
            ResultSet rs = ps.executeQuery();
            if (rs.next()){
                IconInfo iconInfo = new IconInfoImp();
                iconInfo.setIconData(rs.getString("iconData"));
                iconInfo.setIconName(rs.getString("iconName"));
                iconInfo.setIconPrice(rs.getDouble("iconPrice"));
                iconInfo.setIconUuid(rs.getString("iconUuid"));
                iconInfo.setIconCurrency(rs.getString("iconCurrency"));
                return iconInfo;
            }
            return null;
        }
    }

    /**
     * Returns null when no icon has this name.
     */
    public String selectIconUuidByIconName(String iconName) throws SQLException {
        try (PreparedStatement ps = JdbcUtil.getConnection().prepareStatement("select iconUuid from icon_table where iconName=?")) {
            ps.setString(1,iconName);
            ResultSet rs = ps.executeQuery();
            if (rs.next()){
                return rs.getString("iconUuid");
            }
            return null;
        }
    }

    /**
     * Sets price and currency on every icon with this exact name and returns how many rows
     * changed, so 0 means no icon has that name.
     */
    public int updateIconPriceAndIconCurrencyByIconName(String iconName, String iconCurrency, double price) throws SQLException {
        try (PreparedStatement ps = JdbcUtil.getConnection().prepareStatement("update icon_table set iconPrice=?,iconCurrency=? where iconName=?")) {
            ps.setString(3,iconName);
            ps.setString(2,iconCurrency);
            // Index 1 is the price, 2 the currency and 3 the name, matching the SET and WHERE
            // placeholders.
            ps.setDouble(1,price);
            return ps.executeUpdate();
        }
    }

    /**
     * Loads the whole table into memory in the database's row order; an empty table yields an
     * empty list, never null.
     */
    public List<IconInfo> selectIconInfo() throws SQLException {
        List<IconInfo> iconInfos = new ArrayList<>();
        try (PreparedStatement ps = JdbcUtil.getConnection().prepareStatement("select * from icon_table  ")) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()){
                IconInfo iconInfo = new IconInfoImp();
                iconInfo.setIconData(rs.getString("iconData"));
                iconInfo.setIconName(rs.getString("iconName"));
                iconInfo.setIconPrice(rs.getDouble("iconPrice"));
                iconInfo.setIconUuid(rs.getString("iconUuid"));
                iconInfo.setIconCurrency(rs.getString("iconCurrency"));
                iconInfos.add(iconInfo);
            }
            return iconInfos;
        }
    }

    /**
     * Writes all five fields as given and returns true when at least one row was inserted.
     * Database errors, such as a rejected row, surface as SQLException rather than as false.
     */
    public boolean insert(IconInfo iconInfo) throws SQLException {
        try (PreparedStatement ps = JdbcUtil.getConnection().prepareStatement("insert into icon_table (iconUuid,iconData,iconName,iconPrice,iconCurrency) values (?,?,?,?,?)")) {
            ps.setString(1,iconInfo.getIconUuid());
            ps.setString(2,iconInfo.getIconData());
            ps.setString(3,iconInfo.getIconName());
            ps.setDouble(4,iconInfo.getIconPrice());
            ps.setString(5,iconInfo.getIconCurrency());
            int result = ps.executeUpdate();
            if (result > 0 ){
                return true;
            }
            return false;
        }
    }

    /**
     * Removes only the icon_table row; ownership rows in icon_have_table with the same uuid are
     * removed through IconHaveDao.deleteByIconUuid. Returns false when no row had this uuid.
     */
    public boolean delete(String iconUuid) throws SQLException {
        try (PreparedStatement ps = JdbcUtil.getConnection().prepareStatement("delete from icon_table where iconUuid=?")) {
            ps.setString(1,iconUuid);
            int result = ps.executeUpdate();
            if (result > 0 ){
                return true;
            }
            return false;
        }
    }

}
