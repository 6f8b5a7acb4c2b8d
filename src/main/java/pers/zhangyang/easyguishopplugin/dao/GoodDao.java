/*
 * Maps rows of good_table to GoodInfo objects and runs single-table queries and updates on goods.
 * Goods are looked up by their own uuid, by name within a shop found by uuid or by stored shop
 * name, by type, or by a name fragment. Every full-row read copies the same twelve columns into a
 * new GoodInfoImp, so adding a column means editing each copy and the insert. Single-value reads
 * fall back to a fixed default when no row matches. Full-row lookups return null in that case, and
 * list queries return an empty list. Each call prepares and closes its own statement on the
 * connection JdbcUtil supplies.
 */
package pers.zhangyang.easyguishopplugin.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopplugin.domain.GoodInfoImp;
import pers.zhangyang.easyguishopplugin.utils.JdbcUtil;

public class GoodDao {

    /**
     * Returns the first matching good or null. The loop exits on its first row, so if a shop held
     * two goods with one name, the database's row order decides which one comes back.
     */
    public GoodInfo selectByGoodNameAndGoodShopUuid(String goodName, String shopUuid) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from good_table where goodName=? and goodShopUuid=?")) {
            preparedStatement.setString(1, goodName);
            preparedStatement.setString(2, shopUuid);
            // The result set is not closed on its own; JDBC closes it together with its statement
            // when the try block ends.
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                GoodInfo good = new GoodInfoImp();
                good.setGoodUuid(resultSet.getString("goodUuid"));
                good.setGoodData(resultSet.getString("goodData"));
                good.setGoodPrice(resultSet.getDouble("goodPrice"));
                good.setGoodRest(resultSet.getInt("goodRest"));
                good.setGoodName(resultSet.getString("goodName"));
                good.setGoodType(resultSet.getString("goodType"));
                good.setGoodShopUuid(resultSet.getString("goodShopUuid"));
                good.setGoodOwnerUuid(resultSet.getString("goodOwnerUuid"));
                good.setGoodInfinity(resultSet.getString("goodInfinity"));
                good.setGoodCurrency(resultSet.getString("goodCurrency"));
                good.setGoodShopName(resultSet.getString("goodShopName"));
                good.setGoodMax(resultSet.getInt("goodMax"));
                return good;
            }
            return null;
        }
    }
    /**
     * Uses the same mapping as the lookup by shop uuid, but is keyed by the stored goodShopName
     * copy, which only stays current if updateGoodShopNameByGoodShopUuid runs on each shop rename.
     */
    public GoodInfo selectByGoodNameAndGoodShopName(String goodName, String shopName) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from good_table where goodName=? and goodShopName=?")) {
            preparedStatement.setString(1, goodName);
            preparedStatement.setString(2, shopName);
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                GoodInfo good = new GoodInfoImp();
                good.setGoodUuid(resultSet.getString("goodUuid"));
                good.setGoodData(resultSet.getString("goodData"));
                good.setGoodPrice(resultSet.getDouble("goodPrice"));
                good.setGoodRest(resultSet.getInt("goodRest"));
                good.setGoodName(resultSet.getString("goodName"));
                good.setGoodType(resultSet.getString("goodType"));
                good.setGoodShopUuid(resultSet.getString("goodShopUuid"));
                good.setGoodOwnerUuid(resultSet.getString("goodOwnerUuid"));
                good.setGoodInfinity(resultSet.getString("goodInfinity"));
                good.setGoodCurrency(resultSet.getString("goodCurrency"));
                good.setGoodShopName(resultSet.getString("goodShopName"));
                good.setGoodMax(resultSet.getInt("goodMax"));
                return good;
            }
            return null;
        }
    }
    /**
     * Looks a good up by its own uuid and returns null when no row has it.
     */
    public GoodInfo selectByGoodUuid(String goodUuid) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from good_table where goodUuid=?")) {
            preparedStatement.setString(1, goodUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                GoodInfo good = new GoodInfoImp();
                good.setGoodUuid(resultSet.getString("goodUuid"));
                good.setGoodData(resultSet.getString("goodData"));
                good.setGoodPrice(resultSet.getDouble("goodPrice"));
                good.setGoodRest(resultSet.getInt("goodRest"));
                good.setGoodName(resultSet.getString("goodName"));
                good.setGoodType(resultSet.getString("goodType"));
                good.setGoodShopUuid(resultSet.getString("goodShopUuid"));
                good.setGoodOwnerUuid(resultSet.getString("goodOwnerUuid"));
                good.setGoodInfinity(resultSet.getString("goodInfinity"));
                good.setGoodCurrency(resultSet.getString("goodCurrency"));
                good.setGoodShopName(resultSet.getString("goodShopName"));
                good.setGoodMax(resultSet.getInt("goodMax"));
                return good;
            }
            return null;
        }
    }
    /**
     * Looks only at the first row for the name and shop-name pair. Returns true only when that
     * row's goodInfinity equals the literal 无限; no row gives false.
     */
    public boolean checkInfinity(String goodName,String shopName) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from good_table where goodName=?and goodShopName=? ")) {
            preparedStatement.setString(1, goodName);
            preparedStatement.setString(2, shopName);
            ResultSet resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                // The comparison is exact, so any other stored text, including the 有限 default that
                // selectInfinityByGoodUuid returns, counts as not infinite.
                if(resultSet.getString("goodInfinity").equals("无限")){
                    return true;
                }

            }
            return false;
        }
    }


    /**
     * Reads only the rest column. With no matching row the result stays 0, which callers cannot
     * tell apart from a good whose rest really is 0.
     */
    public int selectRestByGoodUuid(String goodUuid) throws SQLException {

        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select goodRest from good_table where goodUuid=? ")) {
            preparedStatement.setString(1, goodUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            // 0 also stands for a SQL NULL goodRest, since getInt returns 0 for NULL.
            int result = 0;
            // If several rows shared the uuid, each pass overwrites result, so the last row read
            // wins; the other single-value reads below work the same way.
            while (resultSet.next()) {
                result = resultSet.getInt("goodRest");
            }
            return result;
        }
    }
    /**
     * Returns the stored goodInfinity text, or the literal 有限 when the uuid matches no row, so an
     * unknown good reads the same as one set to that value.
     */
    public String selectInfinityByGoodUuid(String goodUuid) throws SQLException {

        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select goodInfinity from good_table where goodUuid=? ")) {
            preparedStatement.setString(1, goodUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            String result = "有限";
            while (resultSet.next()) {
                result = resultSet.getString("goodInfinity");
            }
            return result;
        }
    }
    /**
     * Reads goodMax and returns 0 when no row matches, the same fallback selectRestByGoodUuid
     * uses.
     */
    public int selectMaxByGoodUuid(String goodUuid) throws SQLException {

        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select goodMax from good_table where goodUuid=? ")) {
            preparedStatement.setString(1, goodUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            int result = 0;
            while (resultSet.next()) {
                result = resultSet.getInt("goodMax");
            }
            return result;
        }
    }
    /**
     * Writes amount as the new absolute rest, not as a change: to take 3 from a rest of 10, the
     * caller passes 7. Returns the number of rows changed.
     */
    public int updateRestByGoodUuid(String goodUuid,int amount) throws SQLException {

        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" update good_table set goodRest=? where goodUuid=?")) {
            preparedStatement.setString(2, goodUuid);
            preparedStatement.setInt(1, amount);
            return preparedStatement.executeUpdate();
        }
    }
    /**
     * The value is read as the double it is stored as. Returns 0 when the uuid is unknown.
     */
    public double selectPriceByGoodUuid(String goodUuid) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select goodPrice from good_table where goodUuid=? ")) {
            preparedStatement.setString(1, goodUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            double result = 0;
            while (resultSet.next()) {
                result = resultSet.getDouble("goodPrice");
            }
            return result;
        }
    }
    /**
     * Placeholders are value, shop name and good name for indices 1 to 3, despite the reversed
     * setter calls. Changes every good with that name in that shop.
     */
    public int updateGoodInfinityByGoodNameAndGoodShopName(String goodName,String shopName,String value) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" update good_table set goodInfinity=? where goodShopName=? and goodName=?")) {
            preparedStatement.setString(3, goodName);
            preparedStatement.setString(2, shopName);
            preparedStatement.setString(1, value);
            return preparedStatement.executeUpdate();
        }
    }
    /**
     * Sets the same goodInfinity text on every good whose stored shop name matches, so a shop with
     * 20 goods has all 20 changed in one statement. The return value is that count.
     */
    public int updateGoodInfinityByGoodShopName(String shopName,String value) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" update good_table set goodInfinity=? where goodShopName=? ")) {
            preparedStatement.setString(2, shopName);
            preparedStatement.setString(1, value);
            return preparedStatement.executeUpdate();
        }
    }
    /**
     * Good rows keep a copy of their shop name, and the name-based methods here
     * (selectByGoodNameAndGoodShopName, checkInfinity, the infinity updates, selectByGoodShopName,
     * deleteByShopName) match on that copy. This must run on a shop rename for those methods to
     * keep finding the shop's goods.
     */
    public int updateGoodShopNameByGoodShopUuid(String shopUuid,String newName) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" update good_table set goodShopName=? where goodShopUuid=?")) {
            preparedStatement.setString(2, shopUuid);
            preparedStatement.setString(1, newName);
            return preparedStatement.executeUpdate();
        }
    }
    public int updatePriceByGoodUuid(String goodUuid,double price,String goodCurrency) throws SQLException {
        // Price and currency are written in one statement, so a single call never leaves one
        // changed without the other. Index 1 is bound as a double.
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" update good_table set goodPrice=?,goodCurrency=? where goodUuid=?")) {
            preparedStatement.setString(3, goodUuid);
            preparedStatement.setString(2, goodCurrency);
            preparedStatement.setDouble(1, price);
            return preparedStatement.executeUpdate();
        }
    }
    public int selectRestByGoodNameAndGoodShopUuid(String goodName,String goodShopUuid) throws SQLException {
        // Placeholder 1 is the shop uuid and 2 is the good name, the reverse of the parameter
        // order. Returns 0 when nothing matches.
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select goodRest from good_table where goodShopUuid=? and goodName=?")) {
            preparedStatement.setString(1, goodShopUuid);
            preparedStatement.setString(2, goodName);
            ResultSet resultSet = preparedStatement.executeQuery();
            int result = 0;
            while (resultSet.next()) {
                result = resultSet.getInt("goodRest");
            }
            return result;
        }
    }


    //商店
    public List<GoodInfo> selectByGoodShopName(String goodShopName) throws SQLException {
        // The list exists before the query runs, so a shop name with no goods yields an empty list
        // rather than null.
        List<GoodInfo> goods = new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from good_table where goodShopName = ?")) {
            preparedStatement.setString(1, goodShopName);
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                GoodInfo good = new GoodInfoImp();
                good.setGoodUuid(resultSet.getString("goodUuid"));
                good.setGoodData(resultSet.getString("goodData"));
                good.setGoodPrice(resultSet.getDouble("goodPrice"));
                good.setGoodRest(resultSet.getInt("goodRest"));
                good.setGoodName(resultSet.getString("goodName"));
                good.setGoodType(resultSet.getString("goodType"));
                good.setGoodShopUuid(resultSet.getString("goodShopUuid"));
                good.setGoodOwnerUuid(resultSet.getString("goodOwnerUuid"));
                good.setGoodInfinity(resultSet.getString("goodInfinity"));
                good.setGoodCurrency(resultSet.getString("goodCurrency"));
                good.setGoodShopName(resultSet.getString("goodShopName"));
                good.setGoodMax(resultSet.getInt("goodMax"));
                goods.add(good);
            }
            return goods;
        }
    }
    public List<GoodInfo> selectAllGoodByGoodShopUuid(String goodShopUuid) throws SQLException {
        // Uses the same row mapping as selectByGoodShopName, but is keyed by shop uuid, which does
        // not depend on the stored name copy being current.
        List<GoodInfo> goods = new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from good_table where goodShopUuid = ?")) {
            preparedStatement.setString(1, goodShopUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                GoodInfo good = new GoodInfoImp();
                good.setGoodUuid(resultSet.getString("goodUuid"));
                good.setGoodData(resultSet.getString("goodData"));
                good.setGoodPrice(resultSet.getDouble("goodPrice"));
                good.setGoodRest(resultSet.getInt("goodRest"));
                good.setGoodName(resultSet.getString("goodName"));
                good.setGoodType(resultSet.getString("goodType"));
                good.setGoodShopUuid(resultSet.getString("goodShopUuid"));
                good.setGoodOwnerUuid(resultSet.getString("goodOwnerUuid"));
                good.setGoodInfinity(resultSet.getString("goodInfinity"));
                good.setGoodCurrency(resultSet.getString("goodCurrency"));
                good.setGoodShopName(resultSet.getString("goodShopName"));
                good.setGoodMax(resultSet.getInt("goodMax"));
                goods.add(good);
            }
            return goods;
        }
    }
    public List<GoodInfo> searchAllGoodByType(String type,String shopUuid) throws SQLException {
        List<GoodInfo> goods = new ArrayList<>();
        // Exact match on type within one shop. Returns an empty list when the shop has no goods of
        // that type.
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from good_table where goodType =? and goodShopUuid=? ")) {
            preparedStatement.setString(1, type);
            preparedStatement.setString(2, shopUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                GoodInfo good = new GoodInfoImp();
                good.setGoodUuid(resultSet.getString("goodUuid"));
                good.setGoodData(resultSet.getString("goodData"));
                good.setGoodPrice(resultSet.getDouble("goodPrice"));
                good.setGoodRest(resultSet.getInt("goodRest"));
                good.setGoodName(resultSet.getString("goodName"));
                good.setGoodType(resultSet.getString("goodType"));
                good.setGoodShopUuid(resultSet.getString("goodShopUuid"));
                good.setGoodOwnerUuid(resultSet.getString("goodOwnerUuid"));
                good.setGoodInfinity(resultSet.getString("goodInfinity"));
                good.setGoodCurrency(resultSet.getString("goodCurrency"));
                good.setGoodShopName(resultSet.getString("goodShopName"));
                good.setGoodMax(resultSet.getInt("goodMax"));
                goods.add(good);
            }
            return goods;
        }
    }
    public List<GoodInfo> searchAllGoodByGoodShopUuid(String goodShopUuid, String key) throws SQLException {
        List<GoodInfo> goods = new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from good_table where goodShopUuid = ? and goodName LIKE ?")) {
            preparedStatement.setString(1, goodShopUuid);
            // The key is wrapped in % on both sides, so it matches anywhere in the name: key sword
            // matches iron sword and swordfish. Any % or _ inside key still act as LIKE wildcards,
            // and an empty key matches every good with a non-null name in the shop.
            preparedStatement.setString(2, "%" + key + "%");
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                GoodInfo good = new GoodInfoImp();
                good.setGoodUuid(resultSet.getString("goodUuid"));
                good.setGoodData(resultSet.getString("goodData"));
                good.setGoodPrice(resultSet.getDouble("goodPrice"));
                good.setGoodRest(resultSet.getInt("goodRest"));
                good.setGoodName(resultSet.getString("goodName"));
                good.setGoodType(resultSet.getString("goodType"));
                good.setGoodShopUuid(resultSet.getString("goodShopUuid"));
                good.setGoodOwnerUuid(resultSet.getString("goodOwnerUuid"));
                good.setGoodInfinity(resultSet.getString("goodInfinity"));
                good.setGoodCurrency(resultSet.getString("goodCurrency"));
                good.setGoodShopName(resultSet.getString("goodShopName"));
                good.setGoodMax(resultSet.getInt("goodMax"));
                goods.add(good);
            }
            return goods;
        }
    }


    public int insert(GoodInfo good) throws SQLException {
        // Placeholder order follows the column list in this SQL, not the order the select methods
        // read columns. Rest and max are bound as int, price as double, and all other columns as
        // text.
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("insert into good_table(goodUuid,goodData,goodRest,goodType,goodShopUuid,goodPrice,goodName,goodOwnerUuid,goodInfinity,goodCurrency,goodShopName,goodMax)values (?,?,?,?,?,?,?,?,?,?,?,?)  ")) {
            preparedStatement.setString(1,  good.getGoodUuid());
            preparedStatement.setString(2,  good.getGoodData());
            preparedStatement.setInt(3,  good.getGoodRest());
            preparedStatement.setString(4,  good.getGoodType());
            preparedStatement.setString(5,  good.getGoodShopUuid());
            preparedStatement.setDouble(6, good.getGoodPrice());
            preparedStatement.setString(7,  good.getGoodName());
            preparedStatement.setString(8,  good.getGoodOwnerUuid());
            preparedStatement.setString(9,  good.getGoodInfinity());
            preparedStatement.setString(10,  good.getGoodCurrency());
            preparedStatement.setString(11,  good.getGoodShopName());
            preparedStatement.setInt(12,  good.getGoodMax());
            return preparedStatement.executeUpdate();
        }
    }
    /**
     * Removes the goods that match both shop uuid and name, and returns how many were removed, 0
     * if none.
     */
    public int deleteByGoodNameAndGoodShopUuid(String goodName,String goodShopUuid) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("delete from good_table where goodShopUuid=? and goodName=?")) {
            preparedStatement.setString(1, goodShopUuid);
            preparedStatement.setString(2, goodName);
            return preparedStatement.executeUpdate();
        }
    }
    /**
     * Deletes by the stored shop-name copy, so every good of that shop goes at once, as long as
     * the copy was kept in step through updateGoodShopNameByGoodShopUuid.
     */
    public int deleteByShopName(String goodShopName) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("delete from good_table where goodShopName=?")) {
            preparedStatement.setString(1, goodShopName);
            return preparedStatement.executeUpdate();
        }
    }

}
