package com.evleza.commons.cache;

import java.util.List;
import java.util.Map;

/**
 * 通用缓存接口
 * 
 */
public interface ICache {
	/**
	 * 从缓存中获取单个数据
	 * @param <T> 期待的结果对象类型
	 * @param <S> 期待的id类型
	 * @param id id数据
	 * @return 读取到的结果
	 */
	public <T, S> T get(S id);
	/**
	 * 批量获取数据缓存
	 * @param <T> 对象类型
	 * @param <S> id类型
	 * @param idList id列表
	 * @return 结果列表
	 */
	public <T, S> T[] list(List<S> idList);
	/**
	 * 批量获取数据缓存
	 * @param <T>对象类型
	 * @param <S> id类型
	 * @param idList  id列表
	 * @return 结果列表Map，用于对照使用
	 */
	public <T, S> Map<S, T> map(List<S> idList);
	/**
	 * 存储数据
	 * @param <T> 对象类型
	 * @param <S> id类型
	 * @param t 存储对象
	 * @param id id信息
	 */
	public <T, S> void store(T t, S id); 
	/**
	 * 清除缓存
	 * @param <S> id类型
	 * @param id id信息
	 */
	public <S> void expire(S id);
}
