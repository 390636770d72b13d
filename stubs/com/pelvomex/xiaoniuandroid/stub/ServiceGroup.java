// 公司后台服务器的替身：一个业务区的服务，按服务号登记到 handlers
package com.pelvomex.xiaoniuandroid.stub;

import java.util.Map;

public interface ServiceGroup {
	void register(Map<Integer, Handler> handlers);
}
