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
	public static Object getService(Object service) {
		// Every call wraps the service in a new TransactionInvocationHandler and returns that
		// handler's proxy.
		return new TransactionInvocationHandler(service).getProxy();
	}
}
