/*
 * Keeps unread notice ids for quotations, orders and dispatches, plus a separate message count.
 * Each setter replaces one id list with a copy and caches the list's size. The per-id getters
 * answer 1 or 0 for membership. readNotice drops an id from all three lists and recounts, so each
 * count equals its list size.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Notice  implements Serializable{

	private int quotationCount;
	private int orderCount;
	private int dispatchCount;
	private int messageCount;
	private ArrayList<String>arrQuotations=new ArrayList<String>();
	private ArrayList<String>arrOrders=new ArrayList<String>();
	private ArrayList<String>arrDispatchs=new ArrayList<String>();
	public static final int TYPE_QUOTATION=1;
	public static final int TYPE_ORDER=2;
	public static final int TYPE_MESSAGE = 3;
	
	public int getQuotationCount() {
		return quotationCount;
	}
	

	/**
	 * A null argument is ignored, keeping the old ids and count; otherwise duplicates count, e.g.
	 * [a, a, b] gives 3.
	 */
	public void setQuotationCount(ArrayList<String> arrQuotation) {
		
		if(arrQuotation!=null){
			arrQuotations.removeAll(arrQuotations);
			arrQuotations.addAll(arrQuotation);
			this.quotationCount =arrQuotations.size();
		}
		
	}
	/**
	 * Returns 1 if goodsId is among the quotation ids and 0 otherwise, including for an empty
	 * list; the order and dispatch lookups work the same way.
	 */
	public int  getQuotationNotice(String goodsId){
	    int per=0;
	    if(arrQuotations!=null&&arrQuotations.size()>0){
	           	for( int i=0;i<arrQuotations.size();i++){
	        	   if(arrQuotations.contains(goodsId)){
	        		   per=1;
	        	   }
	          }
	    }
	    return per;
	}
	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(ArrayList<String> arrOrder) {
		if(arrOrder!=null){
		arrOrders.removeAll(arrOrders);
		arrOrders.addAll(arrOrder);
		this.orderCount = arrOrders.size();
		}
	}
	public int  getOrderNotice(String orderId){
		int per=0;
		
       	for( int i=0;i<arrOrders.size();i++){
    	   if(arrOrders.contains(orderId)){
    		   per=1;
    	   }
      }
		return per;
	}

	public int getDispatchCount() {
		return dispatchCount;
	}

	public void setDispatchCount(ArrayList<String> arrDispatch) {
		if(arrDispatch!=null){
		arrDispatchs.removeAll(arrDispatchs);
		arrDispatchs.addAll(arrDispatch);
		this.dispatchCount = arrDispatchs.size();
		}
	}
	public int  getDispatchNotice(String dispatchId){
		int per=0;
		for( int i=0;i<arrDispatchs.size();i++){
    	   if(arrDispatchs.contains(dispatchId)){
    		   per=1;
    	   }
      }
		return per;
	}

	// 该记录的通知已读：从各类通知中去掉
	public void readNotice(String recordID) {
		arrQuotations.remove(recordID);
		arrOrders.remove(recordID);
		arrDispatchs.remove(recordID);
		quotationCount = arrQuotations.size();
		orderCount = arrOrders.size();
		dispatchCount = arrDispatchs.size();
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}


}
