/*
 * Runtime-retained annotation placed on a type, carrying one required string; being kept at
 * runtime, it can be read from the class by reflection.
 */
package module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the React Native module a class provides. The name must be the one the module returns from
 * getName, which is how JavaScript finds it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleName {

    String name();
}
