/*
 * Walks the industries held by AppService and fills the on-disk response cache for each top and
 * bottom category, and for each content item listed inside those categories. For each category it
 * builds a details URL from the category id and user id, reads any cached copy through Hardware,
 * and downloads a fresh copy when needed. A reply is written back only when IO.dataArray can
 * extract an array from it. Each item in the category's array then gets a content-by-level URL:
 * cached item responses are written back in place, and each uncached one is fetched on its own
 * short-lived thread. Category requests wait for their result on this thread, while item downloads
 * run concurrently and are not joined.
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
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own; each use reads the industries, URL builder, user id and context from
 * AppService.getAppService(), so it can be started whenever that object is ready.
 */
public class GetAllCategoryContentDetailsThread extends Thread{

	public GetAllCategoryContentDetailsThread()
	{
		
	}
	@Override
	public void run() 
	{
		try
		{
			// If the industry list is null, or anything outside the inner handlers throws, the
			// outer catch swallows it and the run ends quietly, keeping whatever was cached so
			// far.
			JSONArray industries = AppService.getAppService().getIndustries();
			
			for(int i = 0;i < industries.length();i++)
			{
				Log.v("INDUSTRY COUNT -----------", String.valueOf(i));
				Industry industry = null;
				
				try 
				{
					// The Industry is looked up by position rather than parsed from the array. A
					// failed lookup leaves it null, so that index is skipped and the loop moves
					// on.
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
						// Each category has its own try block, so a failure for one category only
						// prints its stack trace and the next category is still processed.
						try
						{
							Log.v("CATEGORY SIZE", String.valueOf(featureTopList.size()));
							Log.v("CATEGORY CONTENT DETAILS THREAD", "STARTED");
							// This URL is both the request address and the key passed to Hardware
							// for reading and writing, so the read and the writes for one category
							// refer to the same cached entry.
							final String url = AppService.getAppService().getUrlBuilder().getCategoryContentDetailsUrl(Content.getId(featureTopObj), AppService.getAppService().getUserId());
							String oldResponse = Hardware.getResponseFromFile(url, AppService.getAppService().getApplicationContext());
							
							if((oldResponse != null))
							{
								// A cached copy exists: refresh it and its items only while online
								if(NetUtils.isNetworkConnected(AppService.getAppService().getApplicationContext()))
								{
									String latestResponse = null;
									try
									{
										// get() waits for the request's result, so category
										// downloads happen one after another on this thread; any
										// failure leaves latestResponse null.
										latestResponse = new JsonGetMethod(AppService.getAppService().getApplicationContext()).execute(url).get();
									}
									catch(Exception e)
									{
										
									}
									
									if(latestResponse != null)
									{
										// A reply is stored only when IO.dataArray yields an
										// array, so a reply without one does not overwrite the
										// existing cached copy.
										if(IO.dataArray(latestResponse) != null)
										{
											Hardware.writeResponseToFile(latestResponse, url, AppService.getAppService().getApplicationContext());
										}
									}
									
									try
									{
										// Items are taken from the fresh reply only, so when
										// offline or after a failed download the items of a cached
										// category are not visited. If dataArray returns null
										// here, length() throws and the catch below ends item
										// processing for this category.
										if(latestResponse != null)
										{
											JSONArray contentArray = IO.dataArray(latestResponse);
											for(int index = 0;index < contentArray.length();index++)
											{
												JSONObject obj = (JSONObject)contentArray.get(index);
												// Each item gets its own URL from its id and the
												// user id, which again serves as its cache key.
												final String mUrl = AppService.getAppService().getUrlBuilder().getContentByLevelUrl(Content.getId(obj), AppService.getAppService().getUserId());
												
												String contentByLevelResponse = Hardware.getResponseFromFile(mUrl, AppService.getAppService().getApplicationContext());
												// Worked example: a category array of 4 items, where
												// 3 already have cached responses, gives 3
												// write-backs on this thread and 1 new background
												// download thread.
												if((contentByLevelResponse != null))
												{
													try
													{
														// An existing item response is written back under
														// its own URL only when it still yields a data
														// array; no network request is made for it.
														if(IO.dataArray(contentByLevelResponse) != null)
														{
															Hardware.writeResponseToFile(contentByLevelResponse, mUrl, AppService.getAppService().getApplicationContext());
														}
													}
													catch(Exception e)
													{
														
													}
													
												}
												else
												{
													// Not cached yet: download it in the background
													new Thread(new Runnable() {
														
														@Override
														public void run() 
														{
															Log.v("EXECUTING FOR PERTICULAR INDUSTRY", "EXECUTING FOR PERTICULAR INDUSTRY");
															String allContentByLevelIdLatestResponse = null;
															try
															{
																// The wait happens inside the spawned thread, so the
																// category loop does not block on item requests. One
																// thread is started per uncached item, with no cap
																// on how many run at once.
																allContentByLevelIdLatestResponse = new JsonGetMethod(AppService.getAppService().getApplicationContext()).execute(mUrl).get();
															}
															catch (NullPointerException e) {
																e.printStackTrace();
															} catch (InterruptedException e) {
																e.printStackTrace();
															} catch (ExecutionException e) {
																e.printStackTrace();
															} catch (Exception e) {
															}
															// As with categories, an item reply is cached only
															// when it contains a data array. A failed or
															// unusable reply is dropped without retry, so the
															// item stays uncached until a later run.
															if(allContentByLevelIdLatestResponse != null)
															{
																try
																{
																	JSONArray newResponse = IO.dataArray(allContentByLevelIdLatestResponse);
																	if(newResponse != null)
																	{
																		Hardware.writeResponseToFile(allContentByLevelIdLatestResponse, mUrl, AppService.getAppService().getApplicationContext());
																	}
																}
																catch(Exception e)
																{
																	
																}
															}
															
														}
													}).start();
													
												}
											}
										}
									}
									catch(Exception e)
									{
										Log.v("EXCEPTION", e.getMessage());
									}
								}
							}
							
							else
							{
								// With no cached copy the category is requested without checking
								// the network. A failed request leaves latestResponse null, so
								// nothing is written and no items are visited.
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
									
									if(IO.dataArray(latestResponse) != null)
									{
										Hardware.writeResponseToFile(latestResponse, url, AppService.getAppService().getApplicationContext());
									}
								}
								
								try
								{
									if(latestResponse != null)
									{
										// The item pass below repeats the cached-branch logic on
										// the freshly downloaded array.
										JSONArray contentArray = IO.dataArray(latestResponse);
										for(int index = 0;index < contentArray.length();index++)
										{
											JSONObject obj = (JSONObject)contentArray.get(index);
											final String mUrl = AppService.getAppService().getUrlBuilder().getContentByLevelUrl(Content.getId(obj), AppService.getAppService().getUserId());
											
											String contentByLevelResponse = Hardware.getResponseFromFile(mUrl, AppService.getAppService().getApplicationContext());
											if((contentByLevelResponse != null))
											{
												try
												{
													if(IO.dataArray(contentByLevelResponse) != null)
													{
														Hardware.writeResponseToFile(contentByLevelResponse, mUrl, AppService.getAppService().getApplicationContext());
													}
												}
												catch(Exception e)
												{
													
												}
												
											}
											else
											{
												// Not cached yet: download it in the background
												new Thread(new Runnable() {
													
													@Override
													public void run() 
													{
														Log.v("EXECUTING FOR PERTICULAR INDUSTRY", "EXECUTING FOR PERTICULAR INDUSTRY");
														String allContentByLevelIdLatestResponse = null;
														try
														{
															allContentByLevelIdLatestResponse = new JsonGetMethod(AppService.getAppService().getApplicationContext()).execute(mUrl).get();
														}
														catch (NullPointerException e) {
															e.printStackTrace();
														} catch (InterruptedException e) {
															e.printStackTrace();
														} catch (ExecutionException e) {
															e.printStackTrace();
														} catch (Exception e) {
														}
														if(allContentByLevelIdLatestResponse != null)
														{
															try
															{
																JSONArray newResponse = IO.dataArray(allContentByLevelIdLatestResponse);
																if(newResponse != null)
																{
																	Hardware.writeResponseToFile(allContentByLevelIdLatestResponse, mUrl, AppService.getAppService().getApplicationContext());
																}
															}
															catch(Exception e)
															{
																
															}
														}
														
													}
												}).start();
												
											}
										}
									}
								}
								catch(Exception e)
								{
									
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
					
					// Bottom categories take a different path. A cached category response is
					// reused as it is, without being refreshed, and its items are visited even
					// when offline.
					ArrayList<JSONObject> featureBottomList = industry.getBottom();
					for(int j = 0;j < featureBottomList.size();j++)
					{
						final JSONObject featureBottomObj = featureBottomList.get(j);
						try
						{
							final String url = AppService.getAppService().getUrlBuilder().getCategoryContentDetailsUrl(Content.getId(featureBottomObj), AppService.getAppService().getUserId());
							final String oldResponse = Hardware.getResponseFromFile(url, AppService.getAppService().getApplicationContext());
							// Items come from the cached copy, or from a fresh download when none is cached
							String categoryResponse = oldResponse;
							
							if((oldResponse == null))
							{
								String latestResponse = null;
								try
								{
									// The URL is rebuilt from the same id and user id, so it
									// equals url and the write below lands on the same cache entry
									// that was just read.
									latestResponse = new JsonGetMethod(AppService.getAppService().getApplicationContext()).execute(AppService.getAppService().getUrlBuilder().getCategoryContentDetailsUrl(Content.getId(featureBottomObj), AppService.getAppService().getUserId())).get();
								}
								catch(Exception e)
								{
									
								}
								
								if(latestResponse != null)
								{
									
									if(IO.dataArray(latestResponse) != null)
									{
										
										Hardware.writeResponseToFile(latestResponse, AppService.getAppService().getUrlBuilder().getCategoryContentDetailsUrl(Content.getId(featureBottomObj), AppService.getAppService().getUserId()), AppService.getAppService().getApplicationContext());
									}
								}
								
								// categoryResponse becomes null when the download failed, which
								// makes the item pass below do nothing for this category.
								categoryResponse = latestResponse;
							}
							
							try
							{
								if(categoryResponse != null)
								{
									// Items come from either the cached or the fresh copy here, so
									// a cached bottom category still gets downloads for its
									// uncached items.
									JSONArray contentArray = IO.dataArray(categoryResponse);
									for(int index = 0;index < contentArray.length();index++)
									{
										JSONObject obj = (JSONObject)contentArray.get(index);
										final String mUrl = AppService.getAppService().getUrlBuilder().getContentByLevelUrl(Content.getId(obj), AppService.getAppService().getUserId());
										
										String contentByLevelResponse = Hardware.getResponseFromFile(mUrl, AppService.getAppService().getApplicationContext());
										if((contentByLevelResponse != null))
										{
											try
											{
												if(IO.dataArray(contentByLevelResponse) != null)
												{
													Hardware.writeResponseToFile(contentByLevelResponse, mUrl, AppService.getAppService().getApplicationContext());
												}
											}
											catch(Exception e)
											{
												
											}
											
										}
										else
										{
											// Not cached yet: download it in the background
											new Thread(new Runnable() {
												
												@Override
												public void run() 
												{
													Log.v("EXECUTING FOR PERTICULAR INDUSTRY", "EXECUTING FOR PERTICULAR INDUSTRY");
													String allContentByLevelIdLatestResponse = null;
													try
													{
														// Same per-item background download as for top
														// categories: it waits within its own thread and
														// caches only a reply that contains a data array.
														allContentByLevelIdLatestResponse = new JsonGetMethod(AppService.getAppService().getApplicationContext()).execute(mUrl).get();
													}
													catch (NullPointerException e) {
														e.printStackTrace();
													} catch (InterruptedException e) {
														e.printStackTrace();
													} catch (ExecutionException e) {
														e.printStackTrace();
													} catch (Exception e) {
													}
													if(allContentByLevelIdLatestResponse != null)
													{
														try
														{
															JSONArray newResponse = IO.dataArray(allContentByLevelIdLatestResponse);
															if(newResponse != null)
															{
																Hardware.writeResponseToFile(allContentByLevelIdLatestResponse, mUrl, AppService.getAppService().getApplicationContext());
															}
														}
														catch(Exception e)
														{
															
														}
													}
													
												}
											}).start();
											
										}
									}
								}
								
							}
							catch(Exception e)
							{
								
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
	}
}
