/*
 * Constant pool of int request flags and string map keys for the pay and social features. The int
 * flags run from 0 to 24 with no repeats: 0 to 6 for account and pay requests, and 7 to 24 for
 * social requests. These values overlap with SocialConstants' codes 0 to 11, so a value alone does
 * not show which set it came from.
 */
package com.qualatec.social.common;

public class TwPayKey {

		public final static int RecordTerminal_flag=0;
		public final static int Login_flag=1;
		public final static int Register_flag=2;
		public final static int OneKeyRegister_flag=3;
		public final static int VerifyCode_flag=4;
		public final static int PayType_flag=5;
		public final static int PayRequest_flag=6;
		
		
		/**
		 * Key names are matched as exact strings, so a caller must use these constants rather than
		 * retyping the text.
		 */
		public final static String AppKey_Key="appKey";
		public final static String AppId_Key="appId";
		public final static String ChannelId_Key="channelId";
		public final static String IsLandScape_Key="isLandScape";
		
		//------------------------------------------------
	
		public final static String Orderid_Key="orderId";
		public final static String Amount_Key="amount";
		/**
		 * Unlike the other keys, this one starts with a capital letter, and string keys are
		 * matched case-sensitively.
		 */
		public final static String Description_Key="Description";
		public final static String RequestData_Key="requestData";
		
		
		// 社交的一些
		public final static int friendlist_flag=7;
		public final static int worldlist_flag=8;
		public final static int requestlist_flag=9;
		public final static int recommendlist_flag=10;
		public final static int updatatop_flag=11;
		public final static int setuid_flag=12;
		public final static int search_flag=13;
		public final static int deletefriend_flag=14;
		public final static int addfriend_flag=15;
		public final static int delrequestfriend_flag=16;
		public final static int addfrienddirect_flag=17;
		public final static int presentlist_flag=18;
		public final static int demandlist_flag=19;
		public final static int rewardlist_flag=20;
		public final static int demand_flag = 21;
		public final static int present_flag = 22;
		public final static int reward_flag = 23;
		/**
		 * Highest flag in use; 25 is the next value that does not clash with an existing flag.
		 */
		public final static int login360_flag = 24;
}
