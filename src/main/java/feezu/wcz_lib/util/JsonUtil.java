/*
 * Wraps Gson to convert between JSON text and objects. fromJson and toJson share one static Gson
 * and recreate it if it is null. Both return null for null input or when Gson throws.
 */
package feezu.wcz_lib.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonUtil {

	private static Gson gson = new Gson();

	/**
	 * 用Gson来转换实体对象
	 * 
	 * @param result json格式字符串
	 * @param clazz 类型
	 * @return
	 */
	public static <T> T fromJson(String result, Class<T> clazz)
	{
		if(result == null)
			return null;
		
		if (gson == null)
		{
			gson = new Gson();
		}
		
		T res=null;
		
		try
		{
			res = gson.fromJson(result, clazz);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return res;
	}
	
	public static String toJson(Object obj)
	{
		if(obj == null)
			return null;
		
		if (gson == null)
		{
			gson = new Gson();
		}
		
		String json = null;
		
		try
		{
			json = gson.toJson(obj);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * 解析为一个列表
	 * @param json
	 * @return
	 */
	public static <T> List<T> parseArray(String json, Class<T[]> clazz)
	{
		// clazz is an array type such as Item[].class. The result is a new mutable ArrayList, or
		// null for empty input, and parse exceptions are not caught here.
		List<T> res = null;
		if (!StringUtil.isEmpty(json))
		{
			Gson gson=new Gson();
			T array[]=gson.fromJson(json, clazz);
			List<T> list=Arrays.asList(array);
			res=new ArrayList<T>();
			res.addAll(list);
		}
		return res;
	}
}
