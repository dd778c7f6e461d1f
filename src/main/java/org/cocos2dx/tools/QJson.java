/*
 * Turns Java values into JSON text through reflection, and reads typed values back out of a parsed
 * JSON string. toJson picks a category for the value's class with getJsonDataType. Arrays go to
 * the array writers, an exact HashMap goes to MapToJson, and other objects are walked through the
 * property map from getObjectTypes, one getter or public field per property. The static entry
 * points share one lazily created instance, staticqjson, and a static EnCode flag that ObjtoJson
 * sets for the span of one call. Full must parse a string into that instance before the get
 * overloads return anything but their defaults.
 */
package org.cocos2dx.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class QJson {
	/**
	 * Categories returned by getJsonDataType; toJson chooses the output format from them.
	 */
	enum JsonDataType {
		STRING, DOUBLE, BOOLEAN, NUMBER,MAP,ARRARY, ERRORTYPE
	}

	/**
	 * Holds the getter and setter found for one property name; both stay null for a plain public
	 * field.
	 */
	private static class Tuple {
		Method get = null;
		Method set = null;
		private static Tuple nil = null;

		public Tuple() {
		}

		/**
		 * Lazily creates one shared empty Tuple, which getObjectTypes stores for every plain
		 * public field.
		 */
		public static Tuple getNull() {
			if (nil == null) {
				nil = new Tuple();
			}
			return nil;
		}
	}

	/**
	 * Parsed document that Full stores and has and get read; it is null until a parse succeeds.
	 */
	private JSONObject jobj;
	/**
	 * When true, string values are passed through HashTools.EnCode before being quoted; only
	 * ObjtoJson sets it.
	 */
	private static boolean EnCode;
	/**
	 * Array classes are checked first, so int[] is ARRARY rather than NUMBER.
	 */
	private JsonDataType getJsonDataType(Class<?> type) {
		if(type.isArray()){
			return JsonDataType.ARRARY;
		}
		if (type == String.class) {
			return JsonDataType.STRING;
		} else if (type == int.class || type == Integer.class) {
			return JsonDataType.NUMBER;
		} else if (type == double.class || type == Double.class) {
			return JsonDataType.NUMBER;
		} else if (type == boolean.class || type == Boolean.class) {
			return JsonDataType.BOOLEAN;
		} else if (type == short.class || type == Short.class) {
			return JsonDataType.NUMBER;
		} else if (type == long.class || type == Long.class) {
			return JsonDataType.NUMBER;
		} else if (type == float.class || type == Float.class) {
			return JsonDataType.NUMBER;
		} else if (type == byte.class || type == Byte.class) {
			return JsonDataType.NUMBER;
		} else
			if(type == Map.class){
				return JsonDataType.MAP;
			}else 
		if(type instanceof  Object){//最后处理
			return JsonDataType.MAP;
		}
		return JsonDataType.ERRORTYPE;
	}

	/**
	 * Builds the map from property name to Tuple that toJson walks, or returns null after printing
	 * a message when reflection throws.
	 */
	@SuppressWarnings("all")
	private Map<String, Tuple> getObjectTypes(Object obj) {
		try {
			String objectname = obj.getClass().getName();
			// getFields returns public fields only, inherited ones included.
			Field[] fields = obj.getClass().getFields();
			Map<String, Tuple> datas = new HashMap<String, Tuple>();
			for (Field field : fields) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod)) {
				} else {
					datas.put(field.getName(), Tuple.getNull());
				}
			}
			Method[] methods = obj.getClass().getMethods();
			for (Method method : methods) {
				int mod = method.getModifiers();
				if (Modifier.isStatic(mod)) {
				} else {
					String mname = method.getName();
					// The first three letters give the kind and the rest gives the key, so getName
					// and setName both land on "Name", with the case kept. Names of three letters
					// or fewer are skipped, which keeps substring(3) from yielding an empty key.
					if(mname.length()<4){
						continue;
					}
					String field = mname.substring(3, mname.length());
					String type = mname.substring(0, 3);
					if (type.equals("set")) {
						if (datas.get(field) == null) {
							datas.put(field, new Tuple());
						}
						datas.get(field).set = method;
					} else if (type.equals("get")) {
						if (datas.get(field) == null) {
							datas.put(field, new Tuple());
						}
						datas.get(field).get = method;
					}
				}
			}
			// 处理未配对的变量
			List<String> n = new ArrayList<String>();
			Set<String> fs = datas.keySet();
			// Keeps set/get pairs and plain fields. A lone setter is dropped, and a lone getter
			// survives only when the object's own class declares it, so getClass() ("Class",
			// declared by Object) is dropped here.
			for (String f : fs) {
				Tuple ft = datas.get(f);
				if ((ft.set != null && ft.get != null)
						|| (ft.set == null && ft.get == null)) {
					// 正常情况 (配对变量) (原生变量)
				} else if (ft.get != null) {
					String gname = ft.get.getDeclaringClass().getName();
					// 必须是当前变量
					if (gname.equals(objectname)) {

					} else {
						n.add(f);
					}
				} else {
					n.add(f);
				}
			}
			// Keys are removed in a second pass because removing them while iterating keySet would
			// throw ConcurrentModificationException.
			for (int i = 0; i < n.size(); i++) {
				datas.remove(n.get(i));
			}
			return datas;
		} catch (Exception e) {
			System.out.println("\u95b8\u6223\u6ae3\u9a9e\u56ec\u67e8\u5a06\u639d\u5696");
			e.printStackTrace();
		}
		return null;
	}
    public String toJsonMapHandle()
    {
        String json = "";

        return json;
    }
	/**
	 * Each writer appends "value," per element and then cuts the last comma, so {true,false} gives
	 * "[true,false," and then "[true,false]".
	 */
	private static String toJsonArraryHandlebool(boolean[] value) {
		String jsonvalue = "";
		// The early return is needed because, with no elements, cutting the last character would
		// remove the opening bracket.
		if(value.length ==0){return "[]";}
		jsonvalue = "[";
		for (int i = 0; i < value.length; i++) {
			jsonvalue += value[i] ? "true,":"false,";
		}
		jsonvalue = jsonvalue.substring(0, jsonvalue.length() - 1);
		jsonvalue += "]";
		return jsonvalue;
	}

	private static String toJsonArraryHandleint(int[] value) {
		String jsonvalue = "";
		if(value.length ==0){return "[]";}
		jsonvalue = "[";
		for (int i = 0; i < value.length; i++) {
			jsonvalue += value[i] + ",";
		}
		jsonvalue = jsonvalue.substring(0, jsonvalue.length() - 1);
		jsonvalue += "]";
		return jsonvalue;
	}

	private static String toJsonArraryHandledouble(double[] value) {
		String jsonvalue = "";
		if(value.length ==0){return "[]";}
		jsonvalue = "[";
		for (int i = 0; i < value.length; i++) {
			jsonvalue += value[i] + ",";
		}
		jsonvalue = jsonvalue.substring(0, jsonvalue.length() - 1);
		jsonvalue += "]";
		return jsonvalue;
	}

	private static String toJsonArraryHandlefloat(float[] value) {
		String jsonvalue = "";
		if(value.length ==0){return "[]";}
		jsonvalue = "[";
		for (int i = 0; i < value.length; i++) {
			jsonvalue += value[i] + ",";
		}
		jsonvalue = jsonvalue.substring(0, jsonvalue.length() - 1);
		jsonvalue += "]";
		return jsonvalue;
	}

	private static String toJsonArraryHandlelong(long[] value) {
		String jsonvalue = "";
		if(value.length ==0){return "[]";}
		jsonvalue = "[";
		for (int i = 0; i < value.length; i++) {
			jsonvalue += value[i] + ",";
		}
		jsonvalue = jsonvalue.substring(0, jsonvalue.length() - 1);
		jsonvalue += "]";
		return jsonvalue;
	}

	/**
	 * A char array becomes one quoted string rather than a list, e.g. {'a','b'} gives "ab" in
	 * quotes.
	 */
	private static String toJsonArraryHandlechar(char[] value) {
		String jsonvalue = "";
		if(value.length ==0){return "\"\"";}
		jsonvalue = "\"";
		for (int i = 0; i < value.length; i++) {
			jsonvalue += value[i];
		}
		jsonvalue += "\"";
		return jsonvalue;
	}

	private static String toJsonArraryHandlebyte(byte[] value) {
		String jsonvalue = "";
		if(value.length ==0){return "[]";}
		jsonvalue = "[";
		for (int i = 0; i < value.length; i++) {
			jsonvalue += value[i] + ",";
		}
		jsonvalue = jsonvalue.substring(0, jsonvalue.length() - 1);
		jsonvalue += "]";
		return jsonvalue;
	}

	/**
	 * Each element is written between quotes as it stands; a null element is written as the quoted
	 * text null.
	 */
	private static String toJsonArraryHandlestring(String[] value) {
		String jsonvalue = "";
		if(value.length ==0){return "[]";}
		jsonvalue = "[";
		for (int i = 0; i < value.length; i++) {
			jsonvalue += "\"" + value[i] + "\",";
		}
		jsonvalue = jsonvalue.substring(0, jsonvalue.length() - 1);
		jsonvalue += "]";
		return jsonvalue;
	}
	/**
	 * Writes a two-or-more-level array; key is the element class name with one '[' removed. For
	 * int[][] {{1,2},{3}} the key is "I", so the result is [[1,2],[3]].
	 */
	private static String toJsonArraryHandleArr(Object[] value,String key) {
		String jsonvalue = "";
		if(value.length ==0){return "[]";}
		jsonvalue = "[";
		// Only the first letter is compared for primitives; a key that still starts with '[' means
		// another level, so it recurses with one more '[' stripped.
		String s =key.substring(0, 1);
		for (int i = 0; i < value.length; i++) {
			if(s.equals("I")){
				jsonvalue += toJsonArraryHandleint((int[]) value[i]);
			}else if(s.equals("Z")){//bool
				jsonvalue +=  toJsonArraryHandlebool((boolean[]) value[i]);
			}else if(s.equals("D")){
				jsonvalue += toJsonArraryHandledouble((double[]) value[i]);
			}else if(key.equals("Ljava.lang.String;")){
				jsonvalue += toJsonArraryHandlestring((String[]) value[i]);
			}else if(s.equals("[")){
				jsonvalue += toJsonArraryHandleArr((Object[]) value[i], key.substring(1,key.length()));
			}else{
				// Inner arrays of any other element type, such as float or long, are written as
				// two spaces.
				jsonvalue += "  ";
			}
			jsonvalue += ",";
		}
		jsonvalue = jsonvalue.substring(0, jsonvalue.length() - 1);
		jsonvalue += "]";
		return jsonvalue;
	}
	/**
	 * Writes an Object array whose element kind is given by key: "I", "D", "Z", the String class
	 * name, or a key starting with '[' for nesting.
	 */
	@SuppressWarnings("unchecked")
	public String toJsonArraryHandle(Object[] value,String key) {
		String jsonvalue = "";
		jsonvalue = "[";
		int ktype=-1;
		// The later checks override earlier ones only on a match, so ktype stays -1 unless key
		// names a known kind.
		ktype= key.equals("I")?1:ktype;
		ktype= key.equals("D")?2:ktype;
		ktype= key.equals("Z")?3:ktype;
		ktype= key.equals("Ljava.lang.String;")?4:ktype;
		// A key that is neither known nor starts with '[' ends the call with an empty string.
		ktype= ktype==-1&&key.indexOf("[")!=0?-2:ktype;
		if(ktype==-2){//无法确定
			return "";
		}
		for (int i = 0; i < value.length; i++) {
			//未知类型会出错
			if(ktype==-1){
				jsonvalue += toJsonArraryHandle((Object[]) value[i], key.substring(1,key.length()-1));
			}else{
				switch(ktype){
				case 1://I
				case 2://D
					jsonvalue += value[i];
					break;
				case 4://String
					jsonvalue += "\""+value[i]+"\"";
					break;
				case 3://Bool
					jsonvalue += ((Boolean)value[i])?"true":"false";
					break;
				}
			}
			jsonvalue += ",";
		}
		jsonvalue = jsonvalue.substring(0, jsonvalue.length() - 1);
		jsonvalue += "]";
		return jsonvalue;
	}

	/**
	 * Dispatches on the runtime class name: int[] is named "[I", so dropping the first character
	 * gives "I".
	 */
	public String toJsonArraryHandle(Object value) {
		String className = value.getClass().getName();
		String key =className.substring(1, className.length());
		if (key.equals("I")) {// int
			return "" + toJsonArraryHandleint((int[]) value);
		} else if (key.equals("Z")) {
			return "" + toJsonArraryHandlebool((boolean[]) value);
		} else if (key.equals("D")) {
			return "" + toJsonArraryHandledouble((double[]) value);
		} else if (key.equals("F")) {
			return "" + toJsonArraryHandlefloat((float[]) value);
		} else if (key.equals("J")) {
			return "" + toJsonArraryHandlelong((long[]) value);
		} else if (key.equals("C")) {
			return "" + toJsonArraryHandlechar((char[]) value);
		} else if (key.equals("B")) {
			return "" + toJsonArraryHandlebyte((byte[]) value);
		} else if (key.equals("Ljava.lang.String;")) {
			return "" + toJsonArraryHandlestring((String[]) value);
		} else if (key.substring(0, 1).equals("[")) {
			return "" + toJsonArraryHandleArr((Object[]) value,key.substring(1, key.length()));
		} else {
			System.out.println(key);
			return "errrrrrrrrrrrrrrrrrror";
		}
	}

	/**
	 * Writes "key":[...] for one array property, read through the getter when there is one,
	 * otherwise through the public field. A null array is written as "key":{}.
	 */
	public String toJsonArraryHandle(Object obj, String key, Tuple value) {
		String jsonvalue = "";
        try{
		if (value.get == null) {
			jsonvalue = "\"" + key + "\":";
			// Reads the public field whose name equals the key exactly.
			Object data = obj.getClass().getField("" + key).get(obj);
			if (data == null) {
				return jsonvalue + "{}";
			}
			jsonvalue += toJsonArraryHandle(data);
		} else {
			jsonvalue = "\"" + key + "\":";
			Object data = value.get.invoke(obj, null);
			if (data == null) {
				return jsonvalue + "{}";
			}
			jsonvalue += toJsonArraryHandle(data);
		}
       }catch (Exception e) {
    	// On any reflection failure the empty result lets toJson leave the property out.
    	e.printStackTrace();
    	System.out.println("\u95b8\u6223\u6ae3\u9a9e\u56ec\u67e8\u5a06\u639d\u5696");
    	return "";
      }
		return jsonvalue;
	}

	/**
	 * Plain values are returned directly. An exact HashMap goes to MapToJson, which gives "" for
	 * an empty map. Every other class is written as an object from its properties, or gives "" or
	 * null when reading them fails.
	 */
	@SuppressWarnings("unchecked")
	public String toJson(Object obj) {
		String json = "";
		Class<?> cls = obj.getClass();
		JsonDataType sysType = getJsonDataType(cls);
		if (sysType == JsonDataType.ARRARY) {
			return toJsonArraryHandle(obj);
		} else if (sysType == JsonDataType.STRING) {
			return "\"" + obj.toString() + "\"";
		} else if (sysType == JsonDataType.NUMBER) {
			return obj.toString();
		} else if (sysType == JsonDataType.BOOLEAN) {
			boolean t =((Boolean)obj).booleanValue();
			return t?"true":"false";
		}else if(sysType == JsonDataType.MAP){
			// Only java.util.HashMap itself is matched; other Map classes and user objects fall
			// through to the property walk below.
			if(cls.getName().equals("java.util.HashMap")){
				return MapToJson((Map<Object,Object>)obj);
			}
		}
		try {
			Map<String, Tuple> data = getObjectTypes(obj);
			if (data == null) {
				return null;
			}
			Set<String> keys = data.keySet();
			json += "{";
			JsonDataType type = JsonDataType.ERRORTYPE;
			// Properties come out in HashMap key order, not in declaration order.
			for (String key : keys) {
				Tuple value = data.get(key);
				// 单个字段的输出, 为空时不追加
				String item = "";
				if (value.get != null) {
					// get 数据类型
					Class<?> _type = value.get.getReturnType();
					type = getJsonDataType(_type);
					if (type == JsonDataType.ERRORTYPE) {
						return "";
					}
					Object kdata = value.get.invoke(obj, null);
					if (kdata == null) {
						// A null getter result is written as the string "null" in quotes, not as a
						// JSON null.
						item = "\"" + key + "\":\"null\"";
					} else {
						if (type == JsonDataType.STRING) {
							item = "\"" + key + "\":\"" + (EnCode ? HashTools.EnCode(kdata.toString()) : kdata.toString())+"\"";
						} else if (type == JsonDataType.NUMBER) {
							item = "\"" + key + "\":" + kdata;
						} else if (type == JsonDataType.BOOLEAN) {
							boolean x =((Boolean)kdata).booleanValue();
							item =  "\"" + key + "\":"+(x?"true":"false");
						}else if(type == JsonDataType.ARRARY){
							item = toJsonArraryHandle(obj, key, value);
						}else if(type == JsonDataType.MAP){
							// Only a declared return type of exactly HashMap is written; any other
							// MAP-typed property leaves item empty and is omitted, so nested user
							// objects do not appear.
							if(_type.getName().equals("java.util.HashMap")){
								item = MapToJson((Map<Object,Object>)kdata);
								if(item!=""){
									item= "\"" + key + "\":"+item;
								}
							}
						}
					}
				} else {
					// 原生
					Field f = cls.getField(key);
					Object kdata = f.get(obj);
					Class<?> ktype;
					if (kdata == null) {
						// The runtime class of the value decides the category when there is one;
						// the declared type is used only for a null value.
						ktype = f.getType();
					} else {
						ktype = kdata.getClass();
					}
					type = getJsonDataType(ktype);
					if (type == JsonDataType.ERRORTYPE) {
						return "";
					}
					if (type == JsonDataType.STRING) {
						kdata = f.get(obj);
						if (kdata == null) {
							item = "\"" + key + "\":\"null\"";
						} else {
							if(!EnCode){
								item = "\"" + key + "\":\"" + kdata.toString()+"\"";
							}else{
								item = "\"" + key + "\":\"" + HashTools.EnCode(kdata.toString())+"\"";
							}
						}
					} else if (type == JsonDataType.NUMBER) {
						// Numbers from public fields are written from the value read above as a
						// double, so an int field holding 3 is written as 3.0.
						item = "\"" + key + "\":" + ((Number) kdata).doubleValue();
					} else if (type == JsonDataType.BOOLEAN) {
						boolean x =((Boolean) kdata).booleanValue();
						item =  "\"" + key + "\":"+(x?"true":"false");
					}else if(type == JsonDataType.ARRARY){
						// value has no getter here, so the array is read again through the public
						// field.
						item = toJsonArraryHandle(obj, key, value);
					}else if(type == JsonDataType.MAP){
						if(ktype.getName().equals("java.util.HashMap")){
							String km = MapToJson((Map<Object,Object>)kdata);
							if(km!=""){
								km= "\"" + key + "\":"+km;
							}
							item=km;
						}
					}
				}
				// The identity test against "" works because every empty item produced here is the
				// literal "" constant.
				if (item != null && item != "") {
					json += item + ",";
				}
			}
			// Drops the comma after the last item, if any, before closing the brace.
			if (json.endsWith(",")) json = json.substring(0, json.length() - 1);
			json += "}";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return json;
	}
	/**
	 * Writes one HashMap level as an object, recursing into HashMap values. Null values are left
	 * out. A key other than Integer or String, or a value of another type such as a List, turns
	 * the whole map into "".
	 */
	@SuppressWarnings("unchecked")
	private String  MapToJson(Map<Object,Object> data){
		String json = "";
		if(data==null||data.size()==0){
			return "";
		}
		json +="{";
		Set<Object> dataKeys = data.keySet();
		
		
		for (Object x : dataKeys) {
			String dtemple = "";
			//key必须是string或者int类型
			if(x==null){
                dtemple+= "\"" + x + "\":" + "\"null\"";
			}else{
				if (x.getClass() == Integer.class || x.getClass() == String.class) {
					//正常
				} else {
					System.out.println("=------------");
					return "";
				}
				Object object = data.get(x);
				String objlast="";
				// Entries whose value is null leave dtemple empty and are skipped below.
				if (object != null) {
				Class<?> Type = object.getClass();
				if (Type.getName().equals("java.util.HashMap")) {
					objlast = MapToJson((Map<Object,Object>)object);
				} else if (Type == String.class) {
					if(!EnCode){
						objlast += "\"" + object.toString() + "\"";
					}else{
						objlast += "\"" + HashTools.EnCode(object.toString()) + "\"";
					}
				} else if (Type == Integer.class || Type == int.class || Type == float.class || Type == double.class || Type == Float.class|| Type == Double.class
						|| Type == Long.class || Type == long.class || Type == short.class || Type == Short.class ) {
					objlast += object.toString();
				} else if (Type == boolean.class || Boolean.class ==Type) {
					objlast +=((Boolean) object).booleanValue()?"true":"false";
				}else if(Type == double.class || Type == float.class){				
					objlast +=object.toString();
				} else {
					return "";
				}
				dtemple+= "\"" + x.toString() + "\":" + objlast;
				}else{
					dtemple = "";
				}
			}
			if(!dtemple.equals("")){
				json+= dtemple+",";
			}
			
		}
		if(json.endsWith(","))json = json.substring(0, json.length()-1);
		json+="}";
		return json;
	}
	
	/**
	 * Same as ObjtoJson(obj, false): strings are written without encoding.
	 */
	public static String ObjtoJson(Object obj){
		return ObjtoJson(obj,false);
	}
	/**
	 * 对象输出json
	 * @param obj 要输出的对象
	 * @param encode 设置是否加密
	 */
	public static String ObjtoJson(Object obj,boolean encode){
		if (staticqjson == null) {
			staticqjson = new QJson();
		}
		try{
			// The flag is static and is read by toJson and MapToJson; the finally block resets it,
			// so a later call never inherits encoding.
			EnCode = encode;
		   return staticqjson.toJson(obj);
		}catch (Exception e) {
			EnCode = false;
			e.printStackTrace();
			return "";
		}finally {
			EnCode = false;
		}
	}

	/**
	 * Parses json into the shared instance and returns true; on a parse failure it clears jobj and
	 * returns false, so the get overloads fall back to their defaults.
	 */
	public static boolean Full(String json) {
		if (staticqjson == null) {
			staticqjson = new QJson();
		}
		try {
			staticqjson.jobj = new JSONObject(json);
			return true;
		} catch (Exception e) {
			staticqjson.jobj = null;
			return false;
		}
	}

	/**
	 * Returns false when no instance exists or no document was parsed.
	 */
	private static boolean has(String key) {
		if (staticqjson != null) {
			if (staticqjson.jobj != null) {
				return staticqjson.jobj.has(key);
			}
		}
		return false;
	}

	/**
	 * The runtime class of defaultValue picks the reader. Long, Short and Byte are read with
	 * getInt and returned as Integer, and Float is read with getDouble and returned as Double. A
	 * missing key or a failed conversion returns defaultValue; a HashMap or other class returns
	 * null.
	 */
	public static Object get(String key, Object defaultValue) {
		try {
			if (has(key)) {
				Class<?> cls = defaultValue.getClass();
				if (cls.getName().equals("java.util.HashMap")) {
					return null;
				}
				if (cls == String.class) {
					return "" + staticqjson.jobj.get(key).toString();
				} else if (cls == Integer.class) {
					return staticqjson.jobj.getInt(key);
				} else if (cls == Long.class) {
					return staticqjson.jobj.getInt(key);
				} else if (cls == Short.class) {
					return staticqjson.jobj.getInt(key);
				} else if (cls == Byte.class) {
					return staticqjson.jobj.getInt(key);
				} else if (cls == Double.class) {
					return staticqjson.jobj.getDouble(key);
				} else if (cls == Float.class) {
					return staticqjson.jobj.getDouble(key);
				} else if (cls == Boolean.class) {
					return staticqjson.jobj.getBoolean(key);
				} else {
					return null;
				}
			}
		} catch (Exception e) {

		}
		// Also reached when defaultValue is null, since the NullPointerException from getClass is
		// caught above.
		return defaultValue;
	}

	/**
	 * Boxing the int selects the Integer reader, which returns an Integer; a null result falls
	 * back to the default.
	 */
	public static int get(String key, int defaultValue) {
		Integer x = (Integer) get(key, (Integer)defaultValue);
		if (x == null) {
			return defaultValue;
		}
		return x.intValue();
	}
    /**
     * The value is read as an int and narrowed, so 300 becomes 44.
     */
    public byte get(String key, byte defaultValue)
    {
        Number x = (Number) get(key, (Byte)defaultValue);
        if (x == null) {
            return defaultValue;
        }
        return x.byteValue();
    }
	/**
	 * Narrowed from an int read, so 70000 becomes 4464.
	 */
	public static short get(String key, short defaultValue) {
		Number x = (Number) get(key, (Short)defaultValue);
		if (x == null) {
			return defaultValue;
		}
		return x.shortValue();
	}

	public static double get(String key, double defaultValue) {
		Double x = (Double) get(key, (Double)defaultValue);
		if (x == null) {
			return defaultValue;
		}
		return x.doubleValue();
	}

	/**
	 * The reader returns a Double, so the result is narrowed to float.
	 */
	public static float get(String key, float defaultValue) {
		Number x = (Number) get(key,(Float)defaultValue);
		if (x == null) {
			return defaultValue;
		}
		return x.floatValue();
	}

	public static boolean get(String key, boolean defaultValue) {
		Boolean x = (Boolean) get(key,(Boolean)defaultValue);
		if (x == null) {
			return defaultValue;
		}
		return x.booleanValue();
	}
	/**
	 * Shared instance created on first use by ObjtoJson or Full and read by has and get.
	 */
	private static QJson staticqjson = null;
}
