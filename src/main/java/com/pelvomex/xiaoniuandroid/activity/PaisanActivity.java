/*
 * ColleagueActivity variant whose only change is returning query type 2.
 */
package com.pelvomex.xiaoniuandroid.activity;

/**
 * 同乡：身份证号前四位与我相同的用户（116 queryType 2）；未实名时后台返回失败，显示实名提示
 */
public class PaisanActivity extends ColleagueActivity
{
	@Override
	protected int queryType()
	{
		return 2;
	}
}
