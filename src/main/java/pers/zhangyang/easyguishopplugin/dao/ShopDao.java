/*
 * Maps shop_table rows to ShopInfo objects and back. Most select and search methods run one query
 * and copy the same nine shop columns out of each row into a new ShopInfoImp, then either collect
 * them in a list or return the first row (or null). The update, insert and delete methods bind
 * parameters and return the affected-row count from executeUpdate. Some queries also filter by
 * good_table or collect_table, matching goodShopUuid or the collect row's shopUuid against
 * shop_table.shopUuid. Icon state lives in shopIconUuid and shopIconData: the reset methods bind
 * null to both, useIconUuidAndIconDataByShopName copies them from an IconInfo, and
 * checkIsDefaultIconByShopName treats a null shopIconUuid as the default icon. The class has no
 * fields, so no call depends on an earlier one.
 */
package pers.zhangyang.easyguishopplugin.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopplugin.domain.ShopInfoImp;
import pers.zhangyang.easyguishopplugin.utils.JdbcUtil;

/**
 * Reads and writes rows of shop_table through the shared connection from JdbcUtil. Every method
 * builds a fresh ShopInfoImp per row, so callers never share returned objects. Each statement,
 * and with it its result set, is closed when the method returns; the connection stays open.
 */
public class ShopDao {

    /**
     * Returns the shops whose shopUuid never appears as a goodShopUuid in good_table, that is,
     * shops with no goods rows. There is no ORDER BY, so the database decides the list order. When
     * nothing matches, the result is an empty list, not null.
     */
    public List<ShopInfo> selectByNotInGoodTable() throws SQLException {
        List<ShopInfo> result = new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from shop_table where shopUuid not in (select distinct goodShopUuid from good_table)  ")) {
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                ShopInfo shop = new ShopInfoImp();
                shop.setShopUuid(resultSet.getString("shopUuid"));
                shop.setShopName(resultSet.getString("shopName"));
                shop.setShopOwnerUuid(resultSet.getString("shopOwnerUuid"));
                // getLong and getInt return 0 for SQL NULL, so a missing create time or collect
                // count arrives as 0, never null; the same holds in every mapping block below.
                shop.setShopCreateTime(resultSet.getLong("shopCreateTime"));
                shop.setShopCollectNumber(resultSet.getInt("shopCollectNumber"));
                shop.setShopIconUuid(resultSet.getString("shopIconUuid"));
                shop.setShopIconData(resultSet.getString("shopIconData"));
                shop.setShopIconName(resultSet.getString("shopIconName"));
                shop.setShopDescription(resultSet.getString("shopDescription"));
                result.add(shop);
            }
            return result;
        }
    }

    /**
     * This is the opposite filter to selectByNotInGoodTable: it keeps shops with at least one
     * good_table row whose goodShopUuid equals their shopUuid. Rows come from shop_table, so each
     * shop row appears at most once however many goods it has; DISTINCT only trims the subquery.
     */
    public List<ShopInfo> selectByInGoodTable() throws SQLException {
        List<ShopInfo> result = new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from shop_table  where shopUuid in (select distinct goodShopUuid from good_table) ")) {
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                ShopInfo shop = new ShopInfoImp();
                shop.setShopUuid(resultSet.getString("shopUuid"));
                shop.setShopName(resultSet.getString("shopName"));
                shop.setShopOwnerUuid(resultSet.getString("shopOwnerUuid"));
                shop.setShopCreateTime(resultSet.getLong("shopCreateTime"));
                shop.setShopCollectNumber(resultSet.getInt("shopCollectNumber"));
                shop.setShopIconUuid(resultSet.getString("shopIconUuid"));
                shop.setShopIconData(resultSet.getString("shopIconData"));
                shop.setShopIconName(resultSet.getString("shopIconName"));
                shop.setShopDescription(resultSet.getString("shopDescription"));
                result.add(shop);
            }
            return result;
        }
    }

    /**
     * Lists the shops a player has collected, most-collected first, by joining collect_table on
     * shopUuid and keeping rows whose shopCollectorUuid equals playerUuid. A shop appears once for
     * each matching collect_table row, so two collect rows for the same player and shop yield two
     * entries.
     */
    public List<ShopInfo> selectByShopCollectorUuidJoinCollectTableOnShopUuidEqualsShopUuid(String playerUuid) throws SQLException {
        List<ShopInfo> result = new ArrayList<>();

        // The join condition makes s.shopUuid and c.shopUuid equal, so reading shopUuid by name
        // below gets the same value whichever table's column the driver picks.
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from shop_table as s join collect_table as c on s.shopUuid=c.shopUuid where shopCollectorUuid=? order by shopCollectNumber desc")) {
            preparedStatement.setString(1, playerUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                ShopInfo shop = new ShopInfoImp();
                shop.setShopUuid(resultSet.getString("shopUuid"));
                shop.setShopName(resultSet.getString("shopName"));
                shop.setShopOwnerUuid(resultSet.getString("shopOwnerUuid"));
                shop.setShopCreateTime(resultSet.getLong("shopCreateTime"));
                shop.setShopCollectNumber(resultSet.getInt("shopCollectNumber"));
                shop.setShopIconUuid(resultSet.getString("shopIconUuid"));
                shop.setShopIconData(resultSet.getString("shopIconData"));
                shop.setShopIconName(resultSet.getString("shopIconName"));
                shop.setShopDescription(resultSet.getString("shopDescription"));
                result.add(shop);
            }
            return result;
        }
    }

    /**
     * Distinct owner uuids across all shops, one entry per owner however many shops they own, in
     * database order. For example, rows owned by A, A and B give [A, B] in some order.
     */
    public List<String> selectAllShopOwnerUuid() throws SQLException {
        List<String> result = new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select DISTINCT shopOwnerUuid from shop_table  ")) {
            ResultSet rs = preparedStatement.executeQuery();
            while (rs.next()) {
                result.add(rs.getString("shopOwnerUuid"));
            }
            return result;
        }
    }

    /**
     * Same as the collected-shops query, but also keeps only shops whose name contains key. The
     * key is wrapped as %key%, so key "ore" matches "Ore Shop" and "Store", subject to the
     * database collation for case. A % or _ inside key acts as a wildcard.
     */
    public List<ShopInfo> searchByShopCollectorUuidJoinCollectTableOnShopUuidEqualsShopUuid(String playerUuid, String key) throws SQLException {
        List<ShopInfo> result = new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from shop_table as s JOIN collect_table as c on s.shopUuid=c.shopUuid where shopCollectorUuid=? and s.shopName LIKE ? order by shopCollectNumber desc")) {
            preparedStatement.setString(1, playerUuid);
            // Java concatenation turns a null key into the text "null", so the pattern becomes
            // %null% rather than matching everything.
            preparedStatement.setString(2, "%"+key+"%");
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                ShopInfo shop = new ShopInfoImp();
                shop.setShopUuid(resultSet.getString("shopUuid"));
                shop.setShopName(resultSet.getString("shopName"));
                shop.setShopOwnerUuid(resultSet.getString("shopOwnerUuid"));
                shop.setShopCreateTime(resultSet.getLong("shopCreateTime"));
                shop.setShopCollectNumber(resultSet.getInt("shopCollectNumber"));
                shop.setShopIconUuid(resultSet.getString("shopIconUuid"));
                shop.setShopIconData(resultSet.getString("shopIconData"));
                shop.setShopIconName(resultSet.getString("shopIconName"));
                shop.setShopDescription(resultSet.getString("shopDescription"));
                result.add(shop);
            }
            return result;
        }
    }

    /**
     * Renames every row with this uuid and returns how many rows changed; 0 means no shop had that
     * uuid.
     */
    public int updateShopNameByShopUuid(String shopUuid, String newName) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("update shop_table set shopName=? where shopUuid=? ")) {
            preparedStatement.setString(1, newName);
            preparedStatement.setString(2, shopUuid);
            return preparedStatement.executeUpdate();
        }
    }

    /**
     * Name search over every shop, most-collected first, using the same %key% wrapping. An empty
     * key gives %%, which matches every shop whose name is not null.
     */
    public List<ShopInfo> searchAll(String key) throws SQLException {
        List<ShopInfo> result = new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from shop_table  where shopName LIKE ? order by shopCollectNumber desc")) {
            preparedStatement.setString(1, "%"+key+"%");
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                ShopInfo shop = new ShopInfoImp();
                shop.setShopUuid(resultSet.getString("shopUuid"));
                shop.setShopName(resultSet.getString("shopName"));
                shop.setShopOwnerUuid(resultSet.getString("shopOwnerUuid"));
                shop.setShopCreateTime(resultSet.getLong("shopCreateTime"));
                shop.setShopCollectNumber(resultSet.getInt("shopCollectNumber"));
                shop.setShopIconUuid(resultSet.getString("shopIconUuid"));
                shop.setShopIconData(resultSet.getString("shopIconData"));
                shop.setShopIconName(resultSet.getString("shopIconName"));
                shop.setShopDescription(resultSet.getString("shopDescription"));
                result.add(shop);
            }
            return result;
        }
    }

    /**
     * Overwrites shopDescription for the given uuid and returns the changed-row count.
     * checkIsDefaultShopDescriptionByShopUuid treats a null description as the default.
     */
    public int updateShopDescriptionShopUuid(String shopUuid, String shopDescription) throws SQLException {

        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("update shop_table set shopDescription=? where shopUuid=? ")) {
            preparedStatement.setString(1, shopDescription);
            preparedStatement.setString(2, shopUuid);
            return preparedStatement.executeUpdate();
        }
    }

    /**
     * Clears the icon of every shop currently using iconUuid by binding null to shopIconUuid and
     * shopIconData; shopIconName is left as it was. Returns the number of shops changed, 0 when
     * none used that icon.
     */
    public int resetIconUuidByIconUuid(String iconUuid) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("update shop_table set shopIconUuid=?,shopIconData=? where shopIconUuid=? ")) {
            preparedStatement.setString(1, null);
            preparedStatement.setString(2, null);
            preparedStatement.setString(3, iconUuid);
            return preparedStatement.executeUpdate();
        }
    }

    /**
     * Does the same clearing as resetIconUuidByIconUuid but picks rows by shopName, so every shop
     * with that name is reset. Afterwards checkIsDefaultIconByShopName reads a null shopIconUuid
     * and returns true.
     */
    public int resetIconByShopName(String shopName) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("update shop_table set shopIconUuid=?,shopIconData=? where shopName=? ")) {
            preparedStatement.setString(1, null);
            preparedStatement.setString(2, null);
            preparedStatement.setString(3, shopName);
            return preparedStatement.executeUpdate();
        }
    }

    /**
     * Points the named shop at an icon by copying the icon's uuid and data into the row;
     * shopIconName is not written here. iconInfo must be non-null, since its getters run before
     * the statement executes.
     */
    public int useIconUuidAndIconDataByShopName(String shopName, IconInfo iconInfo) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("update shop_table set shopIconUuid=?,shopIconData=? where shopName=? ")) {
            preparedStatement.setString(1, iconInfo.getIconUuid());
            preparedStatement.setString(2, iconInfo.getIconData());
            preparedStatement.setString(3, shopName);
            return preparedStatement.executeUpdate();
        }
    }

    /**
     * Name search limited to one owner: a row must match shopOwnerUuid exactly and also the %key%
     * pattern. Results come most-collected first.
     */
    public List<ShopInfo> searchByShopOwnerUuid(String shopOwnerUuid, String key) throws SQLException {
        List<ShopInfo> result = new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from shop_table where shopOwnerUuid=? and shopName LIKE ? order by shopCollectNumber desc")) {
            preparedStatement.setString(1, shopOwnerUuid);
            preparedStatement.setString(2, "%"+key+"%");
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                ShopInfo shop = new ShopInfoImp();
                shop.setShopUuid(resultSet.getString("shopUuid"));
                shop.setShopName(resultSet.getString("shopName"));
                shop.setShopOwnerUuid(resultSet.getString("shopOwnerUuid"));
                shop.setShopCreateTime(resultSet.getLong("shopCreateTime"));
                shop.setShopCollectNumber(resultSet.getInt("shopCollectNumber"));
                shop.setShopIconUuid(resultSet.getString("shopIconUuid"));
                shop.setShopIconData(resultSet.getString("shopIconData"));
                shop.setShopIconName(resultSet.getString("shopIconName"));
                shop.setShopDescription(resultSet.getString("shopDescription"));
                result.add(shop);
            }
            return result;
        }
    }

    /**
     * Every shop, highest shopCollectNumber first. Rows with equal counts come back in whatever
     * order the database chooses.
     */
    public List<ShopInfo> selectAll() throws SQLException {
        List<ShopInfo> result = new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from shop_table order by shopCollectNumber desc")) {
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                ShopInfo shop = new ShopInfoImp();
                shop.setShopUuid(resultSet.getString("shopUuid"));
                shop.setShopName(resultSet.getString("shopName"));
                shop.setShopOwnerUuid(resultSet.getString("shopOwnerUuid"));
                shop.setShopCreateTime(resultSet.getLong("shopCreateTime"));
                shop.setShopCollectNumber(resultSet.getInt("shopCollectNumber"));
                shop.setShopIconUuid(resultSet.getString("shopIconUuid"));
                shop.setShopIconData(resultSet.getString("shopIconData"));
                shop.setShopIconName(resultSet.getString("shopIconName"));
                shop.setShopDescription(resultSet.getString("shopDescription"));
                result.add(shop);
            }
            return result;
        }
    }

    /**
     * Replaces the stored count with the given value; nothing here adds to the existing count.
     * Placeholders are bound by index, so binding parameter 2 before parameter 1 has the same
     * effect as the usual order.
     */
    public int updateShopCollectNumberByShopUuid(String shopUuid, int shopCollectNumber) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" update shop_table set shopCollectNumber = ? where shopUuid=?")) {
            preparedStatement.setString(2, shopUuid);
            preparedStatement.setInt(1, shopCollectNumber);
            return preparedStatement.executeUpdate();
        }
    }

    /**
     * Looks up one shop by uuid and returns null when no row matches. If several rows shared the
     * uuid, only the first in descending collect-count order would be returned.
     */
    public ShopInfo selectByShopUuid(String shopUuid) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from shop_table where shopUuid=? order by shopCollectNumber desc")) {
            preparedStatement.setString(1, shopUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                ShopInfo shop = new ShopInfoImp();
                shop.setShopUuid(resultSet.getString("shopUuid"));
                shop.setShopName(resultSet.getString("shopName"));
                shop.setShopOwnerUuid(resultSet.getString("shopOwnerUuid"));
                shop.setShopCreateTime(resultSet.getLong("shopCreateTime"));
                shop.setShopCollectNumber(resultSet.getInt("shopCollectNumber"));
                shop.setShopIconUuid(resultSet.getString("shopIconUuid"));
                shop.setShopIconData(resultSet.getString("shopIconData"));
                shop.setShopIconName(resultSet.getString("shopIconName"));
                shop.setShopDescription(resultSet.getString("shopDescription"));
                return shop;
            } else {
                return null;
            }
        }

    }

    /**
     * All shops of one owner, most-collected first; an owner with no shops gives an empty list.
     */
    public List<ShopInfo> selectByShopOwnerUuid(String shopOwnerUuid) throws SQLException {
        List<ShopInfo> result = new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select * from shop_table where shopOwnerUuid=? order by shopCollectNumber desc")) {
            preparedStatement.setString(1, shopOwnerUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                ShopInfo shop = new ShopInfoImp();
                shop.setShopUuid(resultSet.getString("shopUuid"));
                shop.setShopName(resultSet.getString("shopName"));
                shop.setShopOwnerUuid(resultSet.getString("shopOwnerUuid"));
                shop.setShopCreateTime(resultSet.getLong("shopCreateTime"));
                shop.setShopCollectNumber(resultSet.getInt("shopCollectNumber"));
                shop.setShopIconUuid(resultSet.getString("shopIconUuid"));
                shop.setShopIconData(resultSet.getString("shopIconData"));
                shop.setShopIconName(resultSet.getString("shopIconName"));
                shop.setShopDescription(resultSet.getString("shopDescription"));
                result.add(shop);
            }
            return result;
        }
    }

    /**
     * Writes all nine shop columns, and the column list must stay aligned with placeholder indexes
     * 1 to 9. Returns the executeUpdate count, 1 for this single-row insert. A failing insert
     * surfaces as SQLException.
     */
    public int insert(ShopInfo shop) throws SQLException {

        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("insert into shop_table(shopUuid,shopName,shopOwnerUuid,shopCreateTime,shopCollectNumber,shopIconUuid,shopIconData,shopIconName,shopDescription)values (?,?,?,?,?,?,?,?,?)")) {
            preparedStatement.setString(1, shop.getShopUuid());
            preparedStatement.setString(2, shop.getShopName());
            preparedStatement.setString(3, shop.getShopOwnerUuid());
            // Create time and collect count are bound as long and int, matching how the select
            // methods read them back with getLong and getInt.
            preparedStatement.setLong(4, shop.getShopCreateTime());
            preparedStatement.setInt(5, shop.getShopCollectNumber());
            preparedStatement.setString(6, shop.getShopIconUuid());
            preparedStatement.setString(7, shop.getShopIconData());
            preparedStatement.setString(8, shop.getShopIconName());
            preparedStatement.setString(9, shop.getShopDescription());
            return preparedStatement.executeUpdate();
        }
    }

    /**
     * Deletes only rows where both name and owner match, so a same-named shop of another owner is
     * untouched. Returns the number of rows removed, 0 when nothing matched.
     */
    public int deleteByShopNameAndShopOwnerUuid(String shopName, String shopOwnerUuid) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("delete from shop_table where shopName=? and shopOwnerUuid=?")) {
            preparedStatement.setString(1, shopName);
            preparedStatement.setString(2, shopOwnerUuid);
            return preparedStatement.executeUpdate();
        }
    }

    /**
     * Returns the owner uuid for a shop uuid, or null when no row matches. A row whose
     * shopOwnerUuid is SQL NULL also yields null, so the caller cannot tell the two cases apart.
     */
    public String selectOwnerUuidByShopUuid(String shopUuid) throws SQLException {

        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select shopOwnerUuid  from shop_table where shopUuid=?")) {
            preparedStatement.setString(1, shopUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) return resultSet.getString("shopOwnerUuid");
            return null;
        }
    }

    /**
     * Exact-name lookup that returns the first row or null. With no ORDER BY, the database picks
     * which one is returned when several shops share the name.
     */
    public ShopInfo selectByShopName(String shopName) throws SQLException {

        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select *  from shop_table where shopName=?")) {
            preparedStatement.setString(1, shopName);
            ResultSet resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                ShopInfo shop = new ShopInfoImp();
                shop.setShopUuid(resultSet.getString("shopUuid"));
                shop.setShopName(resultSet.getString("shopName"));
                shop.setShopOwnerUuid(resultSet.getString("shopOwnerUuid"));
                shop.setShopCreateTime(resultSet.getLong("shopCreateTime"));
                shop.setShopCollectNumber(resultSet.getInt("shopCollectNumber"));
                shop.setShopIconUuid(resultSet.getString("shopIconUuid"));
                shop.setShopIconData(resultSet.getString("shopIconData"));
                shop.setShopIconName(resultSet.getString("shopIconName"));
                shop.setShopDescription(resultSet.getString("shopDescription"));
                return shop;
            } else {
                return null;
            }
        }
    }

    /**
     * Exact lookup on name plus owner, the same pair of conditions
     * deleteByShopNameAndShopOwnerUuid uses. Returns the first matching row, or null.
     */
    public ShopInfo selectByShopNameAndShopOwnerUuid(String shopName, String shopOwnerUuid) throws SQLException {

        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select *  from shop_table where shopName=? and shopOwnerUuid=?")) {
            preparedStatement.setString(1, shopName);
            preparedStatement.setString(2, shopOwnerUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                ShopInfo shop = new ShopInfoImp();
                shop.setShopUuid(resultSet.getString("shopUuid"));
                shop.setShopName(resultSet.getString("shopName"));
                shop.setShopOwnerUuid(resultSet.getString("shopOwnerUuid"));
                shop.setShopCreateTime(resultSet.getLong("shopCreateTime"));
                shop.setShopCollectNumber(resultSet.getInt("shopCollectNumber"));
                shop.setShopIconUuid(resultSet.getString("shopIconUuid"));
                shop.setShopIconData(resultSet.getString("shopIconData"));
                shop.setShopIconName(resultSet.getString("shopIconName"));
                shop.setShopDescription(resultSet.getString("shopDescription"));
                return shop;
            } else {
                return null;
            }
        }
    }

    /**
     * Returns true when the named shop's shopIconUuid is null, the state the reset methods leave
     * behind. Precondition: a shop with this name must exist, because next() is called without
     * checking its result before the column is read. Only the first matching row is examined.
     */
    public boolean checkIsDefaultIconByShopName(String shopName) throws SQLException {

        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select *  from shop_table where shopName=? ")) {
            preparedStatement.setString(1, shopName);
            ResultSet resultSet = preparedStatement.executeQuery();
            resultSet.next();
            if (resultSet.getString("shopIconUuid") == null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Works like checkIsDefaultIconByShopName but for descriptions: true when shopDescription is
     * null for this uuid. The shop must exist, because the result of next() is again not checked
     * before reading.
     */
    public boolean checkIsDefaultShopDescriptionByShopUuid(String shopUuid) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement("select *  from shop_table where shopUuid=? ")) {
            preparedStatement.setString(1, shopUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            resultSet.next();
            if (resultSet.getString("shopDescription") == null) {
                return true;
            } else {
                return false;
            }
        }
    }
}
