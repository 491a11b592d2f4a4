// Stand-in for the Titanium SDK's binding annotations, kept at run time so a caller can read them.
package org.appcelerator.kroll.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface Kroll
{
	@Retention(RetentionPolicy.RUNTIME)
	@interface module {}

	@Retention(RetentionPolicy.RUNTIME)
	@interface method {}

	@Retention(RetentionPolicy.RUNTIME)
	@interface proxy
	{
		Class<?> creatableInModule() default Void.class;
	}
}
