/*
 * Keeps an in-memory stack of page routing entries and reports it to the event endpoint. The
 * four-argument push adds an entry and can also send a single event record. The three-argument
 * push decides whether an entry may be added and fills in its step, origin, duration and edge.
 * popRoutingAllEvent sends the stack, minus its first entry, as one record and empties it. Posting
 * happens on a cached thread pool. The stack is shared with those pool tasks and guarded by this
 * instance's monitor.
 */
package com.sohu.compass.route;

import android.os.Build;
import android.text.TextUtils;

import com.sohu.compass.AppUtil;
import com.sohu.compass.event.EventRecordAPI;
import com.sohu.compass.log.LogPrint;
import com.sohu.compass.model.EventActionType;
import com.sohu.compass.model.RecordItemElem;
import com.sohu.compass.model.RoutingStack;
import com.sohu.compass.net.NetUrlConstants;
import com.sohu.compass.net.NetUtils;
import com.sohu.compass.utils.DeviceUtils;
import com.sohu.compass.utils.EncriptUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RoutingEventAPI {
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile RoutingEventAPI instance = null;
	private List<RoutingStack> routingStacks = new ArrayList<RoutingStack>();
	ExecutorService threadPool;
	
	private RoutingEventAPI(){
		 // Besides this wrapper, every public method and the report task synchronize on this
		 // instance, so compound read-then-add steps are atomic.
		 routingStacks = Collections.synchronizedList(routingStacks);
		 // Unbounded cached pool, so each report posts on its own worker and callers never block
		 // on the network.
		 threadPool = Executors.newCachedThreadPool();
	}
	
	public static RoutingEventAPI getInstance(){
		if(instance == null){
			synchronized (RoutingEventAPI.class) {
				if(instance == null){
					instance = new RoutingEventAPI();
				}
			}
		}
		return instance;
	}
	/**
	 * 入栈，入栈成功且 eventFilter 不为空时上报一次事件
	 * @param filter
	 * @param group
	 * @param routing
	 * @param eventFilter
	 */
	public synchronized void pushRoutingEvent(String filter,String group,String routing,String eventFilter){
		// The nested calls re-enter the lock this thread already holds.
		if (pushRoutingEvent(filter, group, routing)) {
			if (!TextUtils.isEmpty(eventFilter)) {
				// The top entry is the one just pushed, so the event carries its routing and the
				// routing it came from.
				RoutingStack stack = routingStacks.get(routingStacks.size()-1);
				popRoutingEvent(stack.getRouting(), eventFilter, stack.getOriginal());
			}
		}
	}
	
	/**
	 * 入栈
	 * @param routing
	 * @return
	 */
	public synchronized boolean pushRoutingEvent(String filter,String group,String routing){
		// An empty stack only accepts "ef" or "ff" as its first routing. Anything else, including
		// null or empty, is dropped and returns false.
		if(routingStacks.size() == 0){
			if(TextUtils.isEmpty(routing) ||
					(!routing.equals("ef") && !routing.equals("ff"))){//app初始化页面还没建立
				return false;
			}
		}else{
			String originRouting = routingStacks.get(routingStacks.size() - 1).getRouting();
			// Once "bg" is on top, every push is refused until popRoutingAllEvent clears the
			// stack. Pushing "bg" itself is still accepted.
			if(!TextUtils.isEmpty(originRouting) && originRouting.equals("bg")){//app在后台
				return false;
			}
		}
		
		long now = System.currentTimeMillis();
		RoutingStack routingStack = new RoutingStack();
		routingStack.setFilter(filter);
		routingStack.setGroup(group);
		routingStack.setRouting(routing);
		// Step is the zero-based position: the first entry gets 0, the next gets 1.
		routingStack.setStep(routingStacks.size());
		routingStack.setTimestamp(now);
		// Origin and duration only apply when there is a previous entry. Duration is in whole
		// seconds, truncated, so a gap of 2999 ms gives 2. The edge joins origin and routing with
		// "|", for example "ef|home".
		if(routingStacks.size() > 0){
			//origin
			routingStack.setOriginal(routingStacks.get(routingStacks.size() - 1).getRouting());
			//duration
			routingStack.setDuration((now - routingStacks.get(routingStacks.size() - 1).getTimestamp())/1000);
		}
		//edge
		routingStack.setEdge(routingStack.getOriginal() +"|"+routingStack.getRouting());
		//add
		routingStacks.add(routingStack);
		return true;
	}
		
	/**
	 * 上报并清空整个路由栈
	 */
	public synchronized void popRoutingAllEvent(){
		// With zero or one entry there is nothing beyond the initial entry to report.
		if(routingStacks.size() <= 1){
			return;
		}
		//移除最初入栈的值
		routingStacks.remove(0);
		// The first entry is removed here, under the caller's lock. The rest is snapshotted later
		// inside the task.
		threadPool.submit(new Runnable(){
			@Override
			public void run() {
				// Runs later on a pool thread and takes the same lock as push to build the report.
				// Entries pushed between the submit and this point are included in the report and
				// cleared with it. The post runs outside the lock, so pushes do not wait for it.
				RecordItemElem recordItem = new RecordItemElem();
				synchronized (RoutingEventAPI.this){
					recordItem.setUid_uid(EventRecordAPI.getInstance().getDeviceId());
					recordItem.setUid_sid(DeviceUtils.getDeviceId());
					recordItem.setDevice_os_ver(Integer.toString(Build.VERSION.SDK_INT));
					recordItem.setDevice_os("android");
					recordItem.setDevice_resolution(DeviceUtils.getScreenDensity());
					recordItem.setServer_action(EventActionType.routing);
					recordItem.setAppmeta_appname(EventRecordAPI.getInstance().getAppName());
					recordItem.setAppmeta_appver(AppUtil.getVersionName());
					recordItem.setAppmeta_channel(EventRecordAPI.getInstance().getChannel());
					recordItem.setSdk_version("2.6.4");
					//routing stack
					RoutingStack[] routingStacksArray = new RoutingStack[routingStacks.size()];
					// The snapshot is taken before clear. After clearing, the next push must again
					// start with "ef" or "ff".
					recordItem.setRouting_stack(routingStacks.toArray(routingStacksArray));
					routingStacks.clear();
					recordItem.setTime_stamp(System.currentTimeMillis());
		
					LogPrint.Debug_Print("popRoutingAllEvent", recordItem.toString());
				}
				try {
					// A failed post is only printed. The stack has already been cleared, so those
					// entries are not resent.
					NetUtils.post(NetUrlConstants.EVENT_URL,
							EncriptUtils.AESEncript(recordItem.toJSON(false)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 退栈时触发(方便统计)：(退栈时 event_routing === event_original)
	 * @param event_routing
	 * @param event_filter
	 * @param event_original
	 */
	public synchronized void popRoutingEvent(final String event_routing,final String event_filter,final String event_original){
		// The task reads only the captured arguments and never the stack, so it runs without
		// taking the lock.
		threadPool.submit(new Runnable(){
			@Override
			public void run() {
				RecordItemElem recordItem = new RecordItemElem();
				recordItem.setUid_uid(EventRecordAPI.getInstance().getDeviceId());
				recordItem.setUid_sid(DeviceUtils.getDeviceId());
				recordItem.setDevice_os_ver(Integer.toString(Build.VERSION.SDK_INT));
				recordItem.setDevice_os("android");
				recordItem.setDevice_resolution(DeviceUtils.getScreenDensity());
				recordItem.setServer_action(EventActionType.event);
				recordItem.setAppmeta_appname(EventRecordAPI.getInstance().getAppName());
				recordItem.setAppmeta_appver(AppUtil.getVersionName());
				recordItem.setAppmeta_channel(EventRecordAPI.getInstance().getChannel());
				recordItem.setSdk_version("2.6.4");
				
				// For a back navigation the routing and the original are the same value.
				recordItem.setEvent_routing(event_routing);
				recordItem.setEvent_filter(event_filter);
				recordItem.setEvent_original(event_original);

				recordItem.setTime_stamp(System.currentTimeMillis());
	
				LogPrint.Debug_Print("popRoutingEvent", recordItem.toString());
				try {
					NetUtils.post(NetUrlConstants.EVENT_URL,
							EncriptUtils.AESEncript(recordItem.toJSON(false)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
