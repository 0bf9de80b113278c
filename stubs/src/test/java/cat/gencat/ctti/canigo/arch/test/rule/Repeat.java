// Stand-in of the test library's annotation: run a test again until it passes.
package cat.gencat.ctti.canigo.arch.test.rule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Repeat {

	int times();

	Policy policy();

	enum Policy {
		UNTIL_SUCCESS
	}
}
