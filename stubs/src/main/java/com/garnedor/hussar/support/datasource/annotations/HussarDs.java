/*
 * Stand-in for the platform's HussarDs annotation, which can't be had: its value is a SpEL
 * expression over the method's arguments naming the data source the call runs on.
 */
package com.garnedor.hussar.support.datasource.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HussarDs {

    String value();
}
