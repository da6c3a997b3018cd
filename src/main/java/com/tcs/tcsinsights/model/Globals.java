/*
 * Process-wide singleton holding UI state shared between screens: the selected tab, the folder,
 * download and favourite counts, and the lists behind them. Counts and lists are set separately
 * and never derived from each other here, so callers must keep them consistent.
 */
package com.tcs.tcsinsights.model;

import java.util.ArrayList;

import org.json.JSONObject;

public class Globals {
	private static Globals instance;
	private int fragmentTabPos;
	private int myfolderCount;
	private int myDownloadCount;
	private int myLikesCount;
	private ArrayList<String> folderCollectionList;
	private ArrayList<ManageDataItem> myDownloadList;
	private ArrayList<CollectionItem> myfavouriteList;
	private ArrayList<JSONObject> myLikesPDFContentList;
	// Restrict the constructor from being instantiated
	private Globals(){}

	public void setfragmentTabPos(int position){
		this.fragmentTabPos=position;
	}
	public int getfragmentTabPos(){
		return this.fragmentTabPos;
	}

	public void setMyFolderCount(int count){
		this.myfolderCount=count;
	}
	public int getMyFolderCount(){
		return this.myfolderCount;
	}
	/**
	 * Stores the caller's list by reference, so later changes to that list show through the
	 * getter.
	 */
	public void setFolderCollectionList(ArrayList<String> list){
		this.folderCollectionList=list;
	}
	public ArrayList<String> getFolderCollectionList(){
		return this.folderCollectionList;
	}
	public void setMyDownloadCount(int count){
		this.myDownloadCount=count;
	}
	public int getMyDownloadCount(){
		return this.myDownloadCount;
	}
	public void setMyDownloadList(ArrayList<ManageDataItem> list){
		this.myDownloadList=list;
	}
	public ArrayList<ManageDataItem> getMyDownloadList(){
		return this.myDownloadList;
	}
	/**
	 * Backed by the myLikesCount field despite the favourite naming.
	 */
	public void setMyfavouriteCount(int count){
		this.myLikesCount=count;
	}
	public int getMyfavouriteCount(){
		return this.myLikesCount;
	}
	public void setfavouriteList(ArrayList<CollectionItem> list){
		this.myfavouriteList=list;
	}
	public ArrayList<CollectionItem> getfavouriteList(){
		return this.myfavouriteList;
	}
	
	public void setmyLikesPDFContentList(ArrayList<JSONObject> list){
		this.myLikesPDFContentList=list;
	}
	public ArrayList<JSONObject> getmyLikesPDFContentList(){
		return this.myLikesPDFContentList;
	}

	/**
	 * Lazily creates the instance on first call; synchronized so two threads cannot each create a
	 * separate copy.
	 */
	public static synchronized Globals getInstance(){
		if(instance==null){
			instance=new Globals();
		}
		return instance;
	}
}
