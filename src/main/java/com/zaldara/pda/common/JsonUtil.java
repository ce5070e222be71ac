/*
 * Reads values out of JSON text along a colon-separated tag path, writes objects and lists as
 * JSON, and maps JSON back to objects. Every Jackson call uses the one shared mapper from
 * JsonUtilHelper.getMapperInstance(false). Several methods change that mapper's date format,
 * parser features, visibility or indentation, and those settings stay in force for all later
 * callers. The org.json methods take the "data" member of a response and pass its text to the
 * Jackson readers.
 */
package com.zaldara.pda.common;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现json读取读写
 */
public class JsonUtil {

	/**
	 * 默认时间格式
	 */
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
	protected static final String TAG = "JsonUtil";
	
	/**
	 * 去掉字符串首尾的双引号
	 * 
	 * @param string
	 *            字符
	 * @return String
	 */
	public static String readValueFromString(String string) {
		// At most one quote is removed from each end, so "\"abc\"" and "\"abc" both become abc.
		if (!StringUtil.isEmpty(string)) {
			if (string.startsWith("\"")) {
				string = string.substring(1);
			}
			if (string.endsWith("\"")) {
				string = string.substring(0, string.length() - 1);
			}
		}
		return string;
	}
	
	/**
	 * 以字符串形式读取json指定tag的值
	 * 
	 * @param dataGetFunction   json字符串     tagPath  xxx:xxx
	 * @return String
	 */
	public static String readValueAsStringFromJson(String dataGetFunction, String tagPath) throws Exception {
		List<String> valueList = readValueFromJson(dataGetFunction,tagPath);
		StringBuilder sb = new StringBuilder();
		// Values are joined with no separator, so matches 1 and 2 give "12". A text match keeps
		// its JSON quotes because JsonNode.toString is used.
		for (int i = 0; i < valueList.size(); i++) {
			String temp = valueList.get(i);
			sb.append(temp);
		}
		return sb.toString();
	}

	/**
	 * 读取json指定tag的值
	 * 
	 * @param dataGetFunction
	 *            json字符串
	 * @param tagPath
	 *            tag路径，例如nodeA:nodeB等
	 * @return List<String>
	 */
	public static List<String> readValueFromJson(String dataGetFunction, String tagPath) throws Exception {
		List<String> value = new ArrayList<String>();
		// 判断数据是否为空
		if (JsonUtilHelper.isEmpty(dataGetFunction) || JsonUtilHelper.isEmpty(tagPath)) {
			return value;
		}

		ObjectMapper mapper = JsonUtilHelper
				.getMapperInstance(false);

		// tagPath 必须以:分割，多个tag根据层级依次加入
		String[] tagList = tagPath.split(":");
		// Tag positions are 1-based: getJsonValue reads tagList[nextIndex - 1] and treats
		// nextIndex equal to the tag count as the last level.
		int firstIndex = 1;
		JsonNode rootNode = mapper.readTree(dataGetFunction);
		getJsonValue(rootNode, tagList, value, firstIndex);
		return value;
	}

	/**
	 * 深度递归获取json根节点的查找信息
	 * 
	 * @param node
	 *            根节点
	 * @param tagList
	 *            json的tag列表
	 * @param valueList
	 *            json的value列表
	 * @param nextIndex
	 *            下一个节点index
	 */
	public static void getJsonValue(JsonNode node, String[] tagList,
			List<String> valueList, int nextIndex) {
		// Walks one tag per level, and when the node reached is an array it applies the rest of
		// the path to each element. For path "a:b" and {"a":[{"b":1},{"b":2}]}, level 1 takes "a"
		// and gets an array. Each element then recurses at level 2, which equals the tag count, so
		// "b" is read from each and "1" and "2" are added. A missing tag gives null, which this
		// check turns into no result.
		if (JsonUtilHelper.isEmpty(node)) {
			return;
		}
		if (nextIndex == tagList.length) {
			// 返回结果
			if (node.isArray()) {
				for (int i=0; i<node.size(); i++) {
					JsonNode childNode=  node.get(i).get(tagList[nextIndex - 1]);
					if (!JsonUtilHelper.isEmpty(childNode)) {
						valueList.add(childNode.toString());
					}
				}
			}else {
				node = node.get(tagList[nextIndex - 1]);
				if (!JsonUtilHelper.isEmpty(node)) {
					valueList.add(node.toString());
				}
			}
		} else {
			// 继续读取
			node = node.get(tagList[nextIndex - 1]);
			if (node != null && node.isArray()) {
				for (int i=0; i<node.size(); i++)
					getJsonValue(node.get(i), tagList, valueList,nextIndex + 1);
			}else {
				getJsonValue(node, tagList, valueList, nextIndex + 1);
			}
		}
	}

	/**
	 * 将对象写作json String
	 * 
	 * @param object
	 *            对象
	 * @return String
	 */
	public static String writeAsJsonString(Object object) {
		ObjectMapper objectMapper = JsonUtilHelper
				.getMapperInstance(false);
		String json = "";
		try {
			// The date format is set on the shared mapper and stays set for every later user of
			// it.
			objectMapper.setDateFormat(new SimpleDateFormat(DEFAULT_FORMAT));
			json = objectMapper.writeValueAsString(object);

		} catch (JsonGenerationException e) {
			LogUtil.e(TAG, e.getMessage());
		} catch (JsonMappingException e) {
			LogUtil.e(TAG, e.getMessage());
		} catch (IOException e) {
			LogUtil.e(TAG, e.getMessage());
		}
		return json;

	}
	/**
	 * With flag false no date format is set here, so dates follow whatever the shared mapper was
	 * last given.
	 */
	public static String writeAsJsonString(Object object,boolean flag) {
		ObjectMapper objectMapper = JsonUtilHelper
				.getMapperInstance(false);
		String json = "";
		try {
			if(flag){
				objectMapper.setDateFormat(new SimpleDateFormat(DEFAULT_FORMAT));	
			}			
			json = objectMapper.writeValueAsString(object);

		} catch (JsonGenerationException e) {
			LogUtil.e(TAG, e.getMessage());
		} catch (JsonMappingException e) {
			LogUtil.e(TAG, e.getMessage());
		} catch (IOException e) {
			LogUtil.e(TAG, e.getMessage());
		}
		return json;

	}	
	
	/**
	 * 读取JSONObject中data字段下指定key的值，失败时返回空串
	 * 
	 * @param jsonObject
	 * @param valueType
	 *            key
	 * @return String
	 */
	public static String getValueFromJson(JSONObject jsonObject, String valueType) {
		
		// Returns "" when there is no "data" object or that object lacks valueType; the
		// JSONException is only printed.
		String data ="";
		try {
			JSONObject jsonObj = jsonObject.getJSONObject("data");
			data = jsonObj.getString(valueType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	/**
	 * 将json JSONObject中的data字段的内容转成相应的对象
	 * @param jsonObject
	 * @param valueType
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getDataObjFromJson(JSONObject jsonObject, Class<?> valueType) {
		Object object = null;
		try {
			// A "data" object becomes one valueType instance. If "data" is not an object, the
			// JSONException leads to the array branch, which returns a List of valueType, and null
			// is returned if neither fits. The cast to T is unchecked, so a wrong T fails where
			// the caller uses the result.
			JSONObject jsonObj = jsonObject.getJSONObject("data");
			object =  getFromJsonString(jsonObj.toString(),valueType);
		} catch (JSONException e) {
			try {
				JSONArray jsonArryObj = jsonObject.getJSONArray("data");
				object =  getListObjectFromJsonString(jsonArryObj.toString(),valueType);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		
		return (T) object;
	}

	/**
	 * 将json字符串转成对象
	 * 
	 * @param string
	 *            string
	 * @param valueType
	 *            valueType
	 * @return Object
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getFromJsonString(String string, Class<?> valueType) {
		ObjectMapper objectMapper = JsonUtilHelper.getMapperInstance(false);
		Object o = null;
		try {
			// These parser and date settings are applied to the shared mapper and remain for all
			// later reads and writes through it.
			objectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES,true);
			objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS,true);
			objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			objectMapper.configure(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS, false);
			objectMapper.setDateFormat(new SimpleDateFormat(DEFAULT_FORMAT));
			o = objectMapper.readValue(string, valueType);
		} catch (JsonParseException e) {
			LogUtil.e(TAG, e.getMessage());
		} catch (JsonMappingException e) {
			LogUtil.e(TAG, e.getMessage());
		} catch (IOException e) {
			LogUtil.e(TAG, e.getMessage());
		}
		return (T) o;
	}
	/**
	 * Reads the text as a list of maps. For each map it builds a valueType through its no-argument
	 * constructor and passes every key and value to ReflectSetGetValue.invokeSet. On a read or
	 * instantiation error the trace is printed and the objects built so far are returned.
	 */
	public static List getListObjectFromJsonString(String string, Class<?> valueType) {
		ObjectMapper objectMapper = JsonUtilHelper.getMapperInstance(false);
		List<Object> listObj = new ArrayList<Object>();
		try {
			List<LinkedHashMap<String, String>> list = (List<LinkedHashMap<String, String>>) objectMapper.readValue(string, List.class);
			for (LinkedHashMap<String, String> aList : list) {
				Object obj = valueType.newInstance();
				Map<String, String> map = aList;
				Set<String> sets = map.keySet();
				for (String key : sets) {
					ReflectSetGetValue.invokeSet(obj, key,map.get(key) );
				}
				listObj.add(obj);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return listObj;
	}
	
	/**
	 * 将list转成json字符串
	 * 
	 * @param list
	 *            list
	 * @return String
	 */
	public static String writeListAsJsonString(List<?> list) {
		ObjectMapper mapper = JsonUtilHelper
				.getMapperInstance(false);
		// Both settings stay on the shared mapper, so later writes through it are also indented
		// and include fields of any visibility.
		mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
		mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
		String jsonList = null;
		try {
			jsonList = mapper.writeValueAsString(list);
		} catch (JsonGenerationException e) {
			LogUtil.e(TAG, e.getMessage());
		} catch (JsonMappingException e) {
			LogUtil.e(TAG, e.getMessage());
		} catch (IOException e) {
			LogUtil.e(TAG, e.getMessage());
		}
		// Unlike writeAsJsonString, a failure here returns null rather than "".
		return jsonList;
	}
}
