/*
 * Refreshes the cached category-details responses for the top categories of each industry, then
 * starts GetAllCategoryContentDetailsThread, which revisits these categories together with their
 * items and the bottom categories. A category already cached is downloaded again only while the
 * network is connected; one not cached is requested regardless. In both cases the reply is written
 * through Hardware only when IO.dataArray can extract an array. Requests run one at a time because
 * each waits for its result on this thread.
 */
package com.tcs.tcsinsights.thread;

import android.util.Log;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.asynctask.JsonGetMethod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllIndustryCategoryContentDetails extends Thread 
{
	
	public GetAllIndustryCategoryContentDetails() 
	{
		
	}
	@Override
	public void run() 
	{
		try
		{
			JSONArray industries = AppService.getAppService().getIndustries();
			
			for(int i = 0;i < industries.length();i++)
			{
				Log.v("GET ALL INDUSTRY COUNT -----------", String.valueOf(i));
				Industry industry = null;
				
				try 
				{
					// A failed lookup leaves industry null, and that index is skipped.
					industry = AppService.getAppService().getIndustryAtIndex(i);
				} 
				catch (Exception e1) 
				{
				}
				
				if(industry != null)
				{
					ArrayList<JSONObject> featureTopList = industry.getTop();
					for(int j = 0;j < featureTopList.size();j++)
					{
						final JSONObject featureTopObj = featureTopList.get(j);
						// Each category is wrapped separately, so one failure prints a stack trace
						// and the loop continues with the next category.
						try
						{
							Log.v("CATEGORY SIZE", String.valueOf(featureTopList.size()));
							Log.v("CATEGORY CONTENT DETAILS THREAD", "STARTED");
							final String url = AppService.getAppService().getUrlBuilder().getCategoryContentDetailsUrl(Content.getId(featureTopObj), AppService.getAppService().getUserId());
							String oldResponse = Hardware.getResponseFromFile(url, AppService.getAppService().getApplicationContext());
							
							if((oldResponse != null))
							{
								// A cached copy exists: refresh it only while online
								if(NetUtils.isNetworkConnected(AppService.getAppService().getApplicationContext()))
								{
									Log.v("CATEGORYCONTENTDETAILS", "EXECUTING");
									String latestResponse = null;
									
									try
									{
										// get() waits for the result; any failure leaves
										// latestResponse null and the cached copy untouched.
										latestResponse = new JsonGetMethod(AppService.getAppService().getApplicationContext()).execute(url).get();
									}
									catch(Exception e)
									{
										
									}
									
									if(latestResponse != null)
									{
										JSONArray contentArray = IO.dataArray(latestResponse);
										if(contentArray != null)
										{
											Hardware.writeResponseToFile(latestResponse, AppService.getAppService().getUrlBuilder().getCategoryContentDetailsUrl(Content.getId(featureTopObj), AppService.getAppService().getUserId()), AppService.getAppService().getApplicationContext());
										}
									}
								}
							}
							
							else
							{
								String latestResponse = null;
								try
								{
									latestResponse = new JsonGetMethod(AppService.getAppService().getApplicationContext()).execute(url).get();
								}
								catch(Exception e)
								{
									
								}
								
								if(latestResponse != null)
								{
									
									JSONArray contentArray = IO.dataArray(latestResponse);
									if(contentArray != null)
									{
										Hardware.writeResponseToFile(latestResponse, AppService.getAppService().getUrlBuilder().getCategoryContentDetailsUrl(Content.getId(featureTopObj), AppService.getAppService().getUserId()), AppService.getAppService().getApplicationContext());
									}
								}
							}
						}
						catch(NullPointerException e)
						{
							e.printStackTrace();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
		// This runs after the catch, so the detail thread starts even when the industry list could
		// not be read. Example: with 3 industries of 2 top categories each, at most 6 sequential
		// requests finish before it starts.
		new GetAllCategoryContentDetailsThread().start();
	}
	
}
