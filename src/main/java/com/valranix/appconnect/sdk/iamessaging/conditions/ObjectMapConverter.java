package com.valranix.appconnect.sdk.iamessaging.conditions;

import com.valranix.appconnect.sdk.annotations.MapProperty;
import com.valranix.appconnect.sdk.util.Converter;
import com.valranix.appconnect.sdk.util.MapUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final class ObjectMapConverter implements Converter<Object, Map<String, Object>> {

   /**
    * This cache is static, so all instances share it. It is created on first use, and each class's
    * annotated fields are scanned only once.
    */
   private static HashMap<Class<?>, List<Field>> annotatedFieldsCache;

   /**
    * Converts objects to the supported types in this map. By default {@link MapProperty} annotated
    * fields will be converted to map values recursively by their annotated names
    *
    * @param object The object to convert
    * @return the converted value, or null if the given object is null
    */
   final Object convertValue(Object object) {
      if (object == null) {
         return null;
      }

      final Class<?> objectType = object.getClass();

      final boolean isArray = objectType.isArray();
      // Strings and these wrapper types are returned as they are, without conversion.
      final boolean isBasicType = objectType.isPrimitive()
            || String.class.isAssignableFrom(objectType)
            || Double.class.isAssignableFrom(objectType)
            || Float.class.isAssignableFrom(objectType)
            || Short.class.isAssignableFrom(objectType)
            || Boolean.class.isAssignableFrom(objectType)
            || Integer.class.isAssignableFrom(objectType)
            || Long.class.isAssignableFrom(objectType);
      // Other Number subclasses, such as Byte or BigDecimal, are also returned unchanged.
      final boolean isNumber = Number.class.isAssignableFrom(objectType);

      if (isBasicType) {
         return object;
      } else if (isNumber) {
         return object;
      } else if (Map.class.isAssignableFrom(objectType)) {
         // Only the keys are converted here: a null key stays null. Values are copied without
         // conversion, unlike the List and array branches.
         final Map<?, ?> map = (Map<?, ?>) object;
         final HashMap<String, Object> newMap = new HashMap<>();
         for (Map.Entry<?, ?> entry : map.entrySet()) {
            newMap.put(entry.getKey() != null ? entry.getKey().toString() : null, entry.getValue());
         }
         return newMap;
      } else if (List.class.isAssignableFrom(objectType)) {
         final List<?> list = (List<?>) object;
         final ArrayList<Object> newList = new ArrayList<>();
         for (Object item : list) {
            newList.add(convertValue(item));
         }
         return newList;
      } else if (isArray) {
         // Arrays, primitive ones too, become ArrayLists, and each element is converted
         // recursively.
         final ArrayList<Object> newList = new ArrayList<>();
         for (int i = 0; i < Array.getLength(object); i++) {
            newList.add(convertValue(Array.get(object, i)));
         }
         return newList;
      } else {
         // Any other object becomes a map of its MapProperty fields, or null if a field can't be
         // read.
         return convert(object);
      }
   }

   @Override
   public final Map<String, Object> convert(Object input) {
      try {
         // One unreadable field discards the whole map and makes the result null.
         return populateMap(new HashMap<>(), input);
      } catch (IllegalAccessException e) {
         return null;
      }
   }

   /**
    * Populates the given map with the given object's map entries or {@link MapProperty} annotated fields
    *
    * @param rv  The return map
    * @param obj The target object
    * @return Map object which contains the given object's annotated fields in itself.
    * @throws IllegalAccessException Thrown when an annotated field can't be read
    */
   private Map populateMap(HashMap rv, Object obj) throws IllegalAccessException {
      if (obj == null) {
         return rv;
      }

      if (obj instanceof Map) {
         final Map<?, ?> map = (Map<?, ?>) obj;
         // Map input is copied through MapEntryConverter, so keys become strings and values are
         // converted recursively.
         MapUtils.putAll(map, rv, new MapEntryConverter(this));
         return rv;
      }

      final Class<?> klass = obj.getClass();
      if (annotatedFieldsCache == null) {
         annotatedFieldsCache = new HashMap<>();
      }

      List<Field> annotatedFields = annotatedFieldsCache.get(klass);
      if (annotatedFields == null) {
         annotatedFields = new LinkedList<>();
         // getDeclaredFields returns only the class's own fields, so annotated fields inherited
         // from a superclass are not included.
         final Field[] fields = klass.getDeclaredFields();
         for (Field f : fields) {
            if (f.isAnnotationPresent(MapProperty.class)) {
               annotatedFields.add(f);
            }
         }
         annotatedFieldsCache.put(klass, annotatedFields);
      }

      for (Field field : annotatedFields) {
         boolean origWasAccessibleValue = field.isAccessible();
         field.setAccessible(true);

         final MapProperty tag = field.getAnnotation(MapProperty.class);
         final String key = tag.value();
         final Object value = field.get(obj);
         // Accessibility is set back right after the read, leaving the field's flag as it was
         // found.
         field.setAccessible(origWasAccessibleValue);
         final Object convertedValue = convertValue(value);
         // Fields whose converted value is null are left out rather than stored as null.
         if (convertedValue != null) {
            rv.put(key, convertedValue);
         }
      }

      return rv;
   }
}
