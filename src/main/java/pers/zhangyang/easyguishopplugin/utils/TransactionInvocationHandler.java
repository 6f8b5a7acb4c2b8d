/*
 * Wraps a service object in a JDK dynamic proxy so that each call through the proxy runs inside
 * one database transaction and leaves an audit line in the plugin log. getProxy builds the proxy
 * over the target's interfaces, and every call then lands in invoke. invoke takes a connection
 * from JdbcUtil, calls the real method, writes a log line chosen by the method name and commits.
 * Any exception rolls the connection back and is passed on, and the connection is closed either
 * way. The log branches read arguments by position, so they depend on the parameter order of the
 * target's methods.
 */
package pers.zhangyang.easyguishopplugin.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;

import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;

//书写动态代理保证事务的原子性，并且在方法运行结束后提交事务
class TransactionInvocationHandler implements InvocationHandler {
    /**
     * The real object that every proxied call is forwarded to; the constructor sets it once.
     */
    private Object target = null;

    public TransactionInvocationHandler(Object target) {
        this.target = target;
    }

    /**
     * Returns whatever the target method returned, or null for a void method. Calls to Object
     * methods such as toString made through the proxy also pass through here, each with its own
     * connection and commit.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The connection is obtained before the target runs so that commit, rollback and close all
        // act on the same connection for the whole call.
        Connection connection = JdbcUtil.getConnection();
        Object result = null;
        try {
            //执行目标方法
            result = method.invoke(target, args);
            //按方法名将操作记录写入日志
            if (method.getName().equals("buy")) {
                // Unboxing casts such as (int) args[2] require the target parameter to have that
                // type. A mismatch fails here, after the target has already run, and rolls back
                // its work.
                Player player = (Player) args[0];
                GoodInfo goodInfo = (GoodInfo) args[1];
                int amount = (int) args[2];

                double price = goodInfo.getGoodPrice();
                // The logged spend is unit price times amount: price 2.5 and amount 4 log 10.0.
                double needMoney = price * amount;
                LogUtil.log(EasyGuiShop.getInstance(), "At " + TimeUtil.getCurrentTime() + ",  player uuid：" + player.getUniqueId().toString() + ",  spent " + needMoney
                        + " money,  in buying " + amount + " good whose good name is:" + goodInfo.getGoodName() +
                        " from shop whose shop name is:" + goodInfo.getGoodShopName());
            } else if (method.getName().equals("sell")) {
                Player player = (Player) args[0];
                GoodInfo goodInfo = (GoodInfo) args[1];
                int amount = (int) args[2];
                double price = goodInfo.getGoodPrice();
                double moneyGet = price * amount;
                // The logged tax is the one sell returns, taken at its currency's rate. The logged
                // amount received is the amount before tax.
                double tax = (double) result;
                LogUtil.log(EasyGuiShop.getInstance(),
                        "At " + TimeUtil.getCurrentTime() + ",  player uuid：" + player.getUniqueId().toString() +
                                ",  get " + moneyGet + " money,  by selling " + amount + " good whose" +
                                " good name is:" + goodInfo.getGoodName() +
                                " from shop whose shop name is:" + goodInfo.getGoodShopName() +
                                ",  and then pay for tax which is " + tax);
            } else if (method.getName().equals("deleteGood")) {
                // The second argument is not used for the log line; the good name comes from the
                // first argument and the shop from the third.
                String goodName = (String) args[0];
                ShopInfo shopInfo = (ShopInfo) args[2];
                LogUtil.log(EasyGuiShop.getInstance(),
                        "At " + TimeUtil.getCurrentTime() + ",  shop name：" + shopInfo.getShopName() +
                                ",  delete good whose good name is:" + goodName);

            } else if (method.getName().equals("createGood")) {
                GoodInfo goodInfo = (GoodInfo) args[0];
                ShopInfo shopInfo = (ShopInfo) args[1];
                LogUtil.log(EasyGuiShop.getInstance(),
                        "At " + TimeUtil.getCurrentTime() + ",  shop name：" + shopInfo.getShopName() +
                                ",  create " + goodInfo.getGoodCurrency() + " good whose good name is:" + goodInfo.getGoodName());

            } else if (method.getName().equals("deposit")) {
                GoodInfo goodInfo = (GoodInfo) args[1];
                Player player = (Player) args[0];
                int amount = (int) args[2];
                LogUtil.log(EasyGuiShop.getInstance(),
                        "At " + TimeUtil.getCurrentTime() + ",  player uuid：" + player.getUniqueId().toString() + ",  " +
                                "deposit " + amount + " good whose good name is:" + goodInfo.getGoodName() +
                                " from shop whose shop name is:" + goodInfo.getGoodShopName());
            } else if (method.getName().equals("take")) {
                GoodInfo goodInfo = (GoodInfo) args[1];
                Player player = (Player) args[0];
                int amount = (int) args[2];
                LogUtil.log(EasyGuiShop.getInstance(),
                        "At " + TimeUtil.getCurrentTime() + ",  player uuid：" + player.getUniqueId().toString() + ",  " +
                                "take " + amount + " good whose good name is:" + goodInfo.getGoodName() +
                                " from shop whose shop name is:" + goodInfo.getGoodShopName());
            } else if (method.getName().equals("updatePrice")) {
                // The old price in the log is read from goodInfo after the target has run, so it
                // shows whatever price that object holds at that point.
                GoodInfo goodInfo = (GoodInfo) args[0];
                double price = (double) args[1];
                String newCurrency = (String) args[2];
                LogUtil.log(EasyGuiShop.getInstance(),
                        "At " + TimeUtil.getCurrentTime() + ",  shop name：" + goodInfo.getGoodShopName() +
                                ",  update good whose good name is:" + goodInfo.getGoodName() +
                                ",  from " + goodInfo.getGoodPrice() + " to " + price +
                                ",  and change it's currency to " + newCurrency);
            } else if (method.getName().equals("deleteShop")) {
                // deleteShop takes the shop name first and the player second, the reverse of the
                // player-first order used by buy, sell, deposit and take.
                Player player = (Player) args[1];
                String name = (String) args[0];
                LogUtil.log(EasyGuiShop.getInstance(),
                        "At " + TimeUtil.getCurrentTime() + ",  player uuid：" + player.getUniqueId().toString() +
                                ",  delete the shop whose name is:" + name);
            } else if (method.getName().equals("createShop")) {
                ShopInfo shopInfo = (ShopInfo) args[0];
                LogUtil.log(EasyGuiShop.getInstance(),
                        "At " + TimeUtil.getCurrentTime() + ",  player uuid：" + shopInfo.getShopOwnerUuid() +
                                ",  create the shop whose name is:" + shopInfo.getShopName());
            } else if (method.getName().equals("updateShopName")) {
                // The new name is the second argument and the old name is the third.
                String oldName = (String) args[2];
                String newName = (String) args[1];
                LogUtil.log(EasyGuiShop.getInstance(),
                        "At " + TimeUtil.getCurrentTime() + ",  shop name：" + oldName +
                                ",  change it's name to new name:" + newName);
            } else if (method.getName().equals("buyIcon")) {
                Player player = (Player) args[0];
                IconInfo iconInfo = (IconInfo) args[1];
                LogUtil.log(EasyGuiShop.getInstance(),
                        "At " + TimeUtil.getCurrentTime() + ",  player uuid：" + player.getUniqueId().toString() +
                                ",  buy icon whose name is:" + iconInfo.getIconName());
            } else if (method.getName().equals("goodInfinity")) {
                String shopName = (String) args[0];
                String goodName = (String) args[1];
                LogUtil.log(EasyGuiShop.getInstance(),
                        "At " + TimeUtil.getCurrentTime() + ",  shop name：" + shopName +
                                ",  change its good whose good name is:" + goodName + "to infinity:");
            } else if (method.getName().equals("iconAdd")) {
                IconInfo iconInfo = (IconInfo) args[0];
                LogUtil.log(EasyGuiShop.getInstance(),
                        "At " + TimeUtil.getCurrentTime() + ",  icon name：" + iconInfo.getIconName() +
                                ",  is added whose currency is:" + iconInfo.getIconCurrency());
            } else if (method.getName().equals("iconRemove")) {
                String iconName = (String) args[0];
                LogUtil.log(EasyGuiShop.getInstance(),
                        "At " + TimeUtil.getCurrentTime() + ",  icon name：" + iconName + ",  is removed");
            } else if (method.getName().equals("iconUpdate")) {
                // Unlike updatePrice, iconUpdate passes the currency before the price.
                String iconName = (String) args[0];
                String newCurrency = (String) args[1];
                double price = (double) args[2];
                LogUtil.log(EasyGuiShop.getInstance(),
                        "At " + TimeUtil.getCurrentTime() + ",  icon name：" + iconName + ",  change it's price to:" + price + ",  chane it's' currency to" + newCurrency);
            }
            // Commit comes after the log line is written, so an exception while logging also rolls
            // back the target's work.
            connection.commit();
        } catch (Exception e) {
            connection.rollback();
            // method.invoke wraps an exception thrown by the target in InvocationTargetException.
            // Rethrowing its cause gives the caller the target's own exception; any other
            // exception, such as one from logging, is rethrown as it is.
            throw e instanceof InvocationTargetException ? e.getCause() : e;
        } finally {
            // Runs after either commit or rollback, including when the rethrow leaves the method.
            connection.close();
        }
        return result;
    }

    //获取其代理对象，随后通过这个代理对象运行目标方法
    public Object getProxy() {
        // The proxy implements only the interfaces that the target's class declares itself, as
        // getInterfaces returns them. Callers must cast it to one of those interfaces, and a
        // method not declared on one of them cannot be called through it.
        return Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(), this);
    }
}
