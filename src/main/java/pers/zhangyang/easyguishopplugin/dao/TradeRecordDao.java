/*
 * Stores and reads trade records in trade_record_table, keyed by the receiver's uuid. insert
 * writes the ten columns of one record, get returns every record for a receiver, and delete
 * removes all of that receiver's records at once. To show a receiver's records and then clear
 * them, get must run before delete, since delete leaves nothing to read. Each call prepares its
 * own statement on the connection from JdbcUtil and closes it on return.
 */
package pers.zhangyang.easyguishopplugin.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pers.zhangyang.easyguishopapi.domain.TradeRecordInfo;
import pers.zhangyang.easyguishopplugin.domain.TradeRecordInfoImp;
import pers.zhangyang.easyguishopplugin.utils.JdbcUtil;

/**
 * Has no fields, so every instance behaves the same, and each method works directly against the
 * database.
 */
public class TradeRecordDao {
    /**
     * Binds the ten fields in the order of the column list and returns true when the insert
     * changed a row. A driver error arrives as SQLException.
     */
    public boolean insert(TradeRecordInfo tradeRecordInfo) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" insert into trade_record_table (tradeRecordUuid,tradeRecordSenderUuid,tradeRecordReceiverUuid,tradeRecordGoodType,tradeRecordGoodName,tradeRecordShopName,tradeRecordAmount,tradeRecordWorth,tradeRecordTax,tradeRecordCurrency) values (?,?,?,?,?,?,?,?,?,?)")) {
            preparedStatement.setString(1, tradeRecordInfo.getTradeRecordUuid());
            preparedStatement.setString(2, tradeRecordInfo.getTradeRecordSenderUuid());
            preparedStatement.setString(3, tradeRecordInfo.getTradeRecordReceiverUuid());
            preparedStatement.setString(4, tradeRecordInfo.getTradeRecordGoodType());
            preparedStatement.setString(5, tradeRecordInfo.getTradeRecordGoodName());
            preparedStatement.setString(6, tradeRecordInfo.getTradeRecordShopName());
            preparedStatement.setInt(7, tradeRecordInfo.getTradeRecordAmount());
            preparedStatement.setDouble(8, tradeRecordInfo.getTradeRecordWorth());
            preparedStatement.setDouble(9, tradeRecordInfo.getTradeRecordTax());
            preparedStatement.setString(10, tradeRecordInfo.getTradeRecordCurrency());
            return preparedStatement.executeUpdate() != 0;
        }
    }

    /**
     * Removes every record addressed to this receiver, not a single record. Returns true when at
     * least one row was deleted and false when the receiver had none.
     */
    public boolean delete(String tradeRecordReceiverUuid) throws SQLException {
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" delete from trade_record_table where tradeRecordReceiverUuid=?")) {
            preparedStatement.setString(1, tradeRecordReceiverUuid);
            return preparedStatement.executeUpdate() != 0;
        }
    }

    /**
     * Collects all records for the receiver in database order, since there is no ORDER BY; an
     * unknown receiver gives an empty list. getInt and getDouble turn a SQL NULL amount, worth or
     * tax into 0.
     */
    public List<TradeRecordInfo> get(String tradeRecordReceiverUuid) throws SQLException {
        List<TradeRecordInfo> tradeRecordInfos=new ArrayList<>();
        try (PreparedStatement preparedStatement = JdbcUtil.getConnection().prepareStatement(" select * from trade_record_table where tradeRecordReceiverUuid=?")) {
            preparedStatement.setString(1, tradeRecordReceiverUuid);
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                TradeRecordInfo tradeRecordInfo =new TradeRecordInfoImp();
                tradeRecordInfo.setTradeRecordAmount(resultSet.getInt("tradeRecordAmount"));
                tradeRecordInfo.setTradeRecordGoodType(resultSet.getString("tradeRecordGoodType"));
                tradeRecordInfo.setTradeRecordGoodName(resultSet.getString("tradeRecordGoodName"));
                tradeRecordInfo.setTradeRecordUuid(resultSet.getString("tradeRecordUuid"));
                tradeRecordInfo.setTradeRecordReceiverUuid(resultSet.getString("tradeRecordReceiverUuid"));
                tradeRecordInfo.setTradeRecordSenderUuid(resultSet.getString("tradeRecordSenderUuid"));
                tradeRecordInfo.setTradeRecordShopName(resultSet.getString("tradeRecordShopName"));
                tradeRecordInfo.setTradeRecordTax(resultSet.getDouble("tradeRecordTax"));
                tradeRecordInfo.setTradeRecordWorth(resultSet.getDouble("tradeRecordWorth"));
                tradeRecordInfo.setTradeRecordCurrency(resultSet.getString("tradeRecordCurrency"));
                tradeRecordInfos.add(tradeRecordInfo);
            }
            return tradeRecordInfos;
        }
    }

}
