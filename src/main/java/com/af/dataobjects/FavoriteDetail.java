package com.af.dataobjects;

/**
 * This class holds favorite or history detail on an apartment
 * 
 * 
 */
public class FavoriteDetail
{
}
