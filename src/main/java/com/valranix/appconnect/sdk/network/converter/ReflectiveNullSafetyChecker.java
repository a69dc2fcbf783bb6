/*
 * Walks a model object graph by reflection and returns the first field marked RequiredField whose
 * value is null, or a valid result when there is none. A value is descended into only when its
 * class carries NullSafe or it is an object array, an Iterable or a Map. For containers, the
 * elements or map values are checked the same way. For a class, its declared fields are checked,
 * and then the same object is checked again against its superclass until the hierarchy ends. The
 * first invalid result stops the walk and is returned unchanged.
 */
package com.valranix.appconnect.sdk.network.converter;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Set;

final class ReflectiveNullSafetyChecker implements NullSafetyChecker {

    @Override
    public final NullSafetyCheckerResult checkObjectFieldRequirements(final Object data) {
        // data must be non-null, since its class starts the walk; both converters call this only
        // for non-null models.
        return validateRecursively(data.getClass(), data);
    }

    private static NullSafetyCheckerResult validateRecursively(Class<?> clazz, Object data) {
        NullSafetyCheckerResult result;

        // Object[] does not match primitive arrays, so an int[] is never walked.
        if (data instanceof Object[]) {
            final Object[] array = (Object[]) data;

            for (Object o : array) {
                // Like field values, only models and collections are descended into.
                if (o == null || !isDataShouldValidatedRecursively(o)) {
                    continue;
                }

                final Class<?> eachClazz = o.getClass();

                result = validateRecursively(eachClazz, o);

                if (!result.isValid()) {
                    return result;
                }
            }
        }

        if (data instanceof Iterable<?>) {
            final Iterable array = (Iterable) data;

            for (Object o : array) {
                // Like field values, only models and collections are descended into.
                if (o == null || !isDataShouldValidatedRecursively(o)) {
                    continue;
                }

                final Class<?> eachClazz = o.getClass();

                result = validateRecursively(eachClazz, o);

                if (!result.isValid()) {
                    return result;
                }
            }
        }

        // Only map values are checked; keys are never descended into.
        if (data instanceof Map) {
            final Map map = (Map) data;

            final Set<Map.Entry> set = map.entrySet();

            for (Map.Entry entry : set) {
                final Object eachObject = entry.getValue();

                if (eachObject == null || !isDataShouldValidatedRecursively(eachObject)) {
                    continue;
                }

                final Class<?> eachClazz = eachObject.getClass();

                result = validateRecursively(eachClazz, eachObject);

                if (!result.isValid()) {
                    return result;
                }
            }
        }

        // Collections that are not annotated have no fields of their own to check
        if (!data.getClass().isAnnotationPresent(NullSafe.class)
                && (data instanceof Map || data instanceof Iterable || data instanceof Object[])) {
            return NullSafetyCheckerResult.valid();
        }

        final Field[] fields;

        try {
            // getDeclaredFields covers only this class level, and inherited fields come from the
            // superclass step at the end. If reflection is denied, this level is treated as valid.
            fields = clazz.getDeclaredFields();
        } catch (SecurityException e) {
            return NullSafetyCheckerResult.valid();
        }

        for (Field field : fields) {
            // Transient fields are skipped, so they are never required and never descended into.
            if (Modifier.isTransient(field.getModifiers())) {
                continue;
            }

            // The previous accessibility is saved and restored in finally, so the Field is left as
            // it was found even when the check returns early.
            final boolean isAccessible = field.isAccessible();

            try {
                field.setAccessible(true);
            } catch (SecurityException e) {
                continue;
            }

            try {
                final Object value = field.get(data);

                // For a CollectAPMRecordsRequestModel built with a null list, this returns
                // "com.valranix.appconnect.sdk.network.apm.CollectAPMRecordsRequestModel#records
                // was marked required, but it was null".
                if (value == null && field.getAnnotation(RequiredField.class) != null) {
                    return NullSafetyCheckerResult.invalid(
                            clazz.getCanonicalName()
                                    + "#" + field.getName()
                                    + " was marked required, but it was null");
                }

                if (value != null) {
                    if (field.getClass().isPrimitive() || field.getClass().isSynthetic()) {
                        continue;
                    }

                    // Plain values such as strings or numbers stop here; only annotated models and
                    // containers are walked further.
                    if (!isDataShouldValidatedRecursively(value)) {
                        continue;
                    }

                    result = validateRecursively(value.getClass(), value);

                    if (!result.isValid()) {
                        return result;
                    }

                }

            } catch (IllegalAccessException ex) {
                // A field that still cannot be read fails the check instead of being ignored.
                return NullSafetyCheckerResult.invalid(
                        "Can not read value of field "
                                + field.getName() + " of object" + clazz.getCanonicalName());
            } finally {
                field.setAccessible(isAccessible);
            }
        }

        // Fields declared in superclasses are checked as well
        if (clazz.getSuperclass() != null) {
            // The same instance is examined again with the parent class, so clazz and data's own
            // class differ from here on; at Object the superclass is null and the recursion ends.
            result = validateRecursively(clazz.getSuperclass(), data);

            if (!result.isValid()) {
                return result;
            }
        }

        return NullSafetyCheckerResult.valid();
    }

    /**
     * True for NullSafe-annotated models and for object arrays, iterables and maps, which are the
     * only values the walk descends into.
     */
    private static boolean isDataShouldValidatedRecursively(final Object data) {
        final Class<?> clazz = data.getClass();

        return clazz.isAnnotationPresent(NullSafe.class) || data instanceof Map
                || data instanceof Iterable || data instanceof Object[];
    }
}
