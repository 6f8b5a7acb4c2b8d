package pers.zhangyang.easyguishopplugin.utils;

/**
 * 反射方法工具
 */
public class InvocationUtil {
	/**
	 * 添加事务管理
	 * @param service 被代理的服务对象
	 * @return 代理类
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getService(Object service) {
		// Every call wraps the service in a new TransactionInvocationHandler and returns that
		// handler's proxy.
		return (T) new TransactionInvocationHandler(service).getProxy();
	}
}
