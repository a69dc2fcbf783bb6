package com.valranix.appconnect.sdk.iamessaging.conditions;

import com.valranix.appconnect.sdk.util.CollectionUtil;
import com.valranix.appconnect.sdk.util.MapUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * An Operand type to handle Event properties
 */
public class EventOperand implements Operand<List<Object>> {

   private final ObjectMapConverter converter = new ObjectMapConverter();
   private final Map<String, Object> data;
   private List<Object> result;

   public EventOperand(Object event) {
      this.data = converter.convert(event);
   }

   /**
    * Finds a value from key
    *
    * @param key given key
    * @return true if there is a valid value found
    */
   public boolean findOperandValueForKey(String key) {
      Map<String, Object> rogData = data;
      List<Object> currentValue = null;

      if (rogData != null) {
         // The key is split on a literal dot, so "a.b" reads key "b" inside the value under "a".
         // Pattern.quote stops "." from matching any character.
         final LinkedList<String> keys = new LinkedList<>(Arrays.asList(key.split(Pattern.quote("."))));
         currentValue = MapUtils.flattenGet(rogData, keys, converter);
      }

      // Every call overwrites result, with null too when data is null, so getOperand only reflects
      // the latest lookup.
      result = currentValue;
      return !CollectionUtil.isEmpty(result);
   }

   @Override
   public List<Object> getOperand() {
      return result;
   }
}
