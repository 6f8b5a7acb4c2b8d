/*
 * Declares three enum constants with no fields, constructors or methods.
 */
package pers.zhangyang.easyguishop.enumration;

public enum CollectedShopPageEnum {

    SEARCH_SHOP_NAME,

    SEARCH_OWNER_NAME,

    NORMAL,

}
