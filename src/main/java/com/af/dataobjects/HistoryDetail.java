package com.af.dataobjects;

/**
 * This class holds history detail on an apartment
 * 
 * 
 */
public class HistoryDetail
{
}
