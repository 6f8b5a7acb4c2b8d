package pers.zhangyang.easyguishopapi.exception;

import java.util.List;

/**
 * 业务异常，携带一组异常信息
 */
public class EasyGuiShopException extends Exception {
    private List<String> messages;  //异常信息集合

    /**
     * 构造方法，消息集合直接在构造方法加入
     * @param messages 异常信息
     */
    public EasyGuiShopException(List<String> messages) {
        // The list is stored as given, not copied, so later changes by the caller show through
        // getMessages.
        this.messages = messages;
    }

    /**
     * 获取消息
     * @return 消息集合
     */
    public List<String> getMessages() {
        // Returns the stored list itself, which may be null if the constructor was given null.
        return messages;
    }
}
