/*
 * Turns one map entry into an entry with a String key, and passes its value through
 * ObjectMapConverter.convertValue.
 */
package com.valranix.appconnect.sdk.iamessaging.conditions;

import com.valranix.appconnect.sdk.util.Converter;

import java.util.AbstractMap;
import java.util.Map;

/**
 * an object map converter implementation for Map values.
 */
final class MapEntryConverter implements Converter<Object, Object> {

   final ObjectMapConverter objectConverter;

   MapEntryConverter(ObjectMapConverter objectConverter) {
      this.objectConverter = objectConverter;
   }

   @Override
   public final Object convert(Object input) {
      // The input must be a Map.Entry; any other type fails here with ClassCastException.
      final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) input;
      return new AbstractMap.SimpleEntry<>(entry.getKey().toString(),
            objectConverter.convertValue(entry.getValue()));
   }
}
