/*
 * Data-access contract for the channel cache table: insert a ChannelItem, update or delete rows by
 * a where clause with bound arguments, read one or many rows as string maps, and clear all
 * records.
 */
package com.cydalin.deyu.live.db;

import android.content.ContentValues;

import com.cydalin.deyu.live.bean.ChannelItem;

import java.util.List;
import java.util.Map;

public interface SpeciesDaoInface {

    //增加栏目缓存表数据
    public boolean addCache(ChannelItem channelItems);
    //修改栏目缓存表数据
    public boolean updateCache(ContentValues values, String whereClause, String[] whereArgs);
    //删除栏目缓存表数据
    public boolean deleteCache(String whereClause, String[] whereArgs);
    //查询栏目缓存表列表
    public List<Map<String, String>> listCache(String whereClause, String[] whereArgs);
    //查询栏目缓存表某条数据
    public Map<String, String> viewCache(String whereClause, String[] whereArgs);

    /**
     * 删除所有的记录
     */
    public void clearFeedTable();
}
