// Stand-in of the test library's rule: runs a @Repeat test up to times() times until it passes.
package cat.gencat.ctti.canigo.arch.test.rule;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

public class RepeatRule implements TestRule {

	@Override
	public Statement apply(Statement base, Description description) {
		Repeat repeat = description.getAnnotation(Repeat.class);
		if (repeat == null) {
			return base;
		}
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				Throwable darrer = null;
				for (int i = 0; i < repeat.times(); i++) {
					try {
						base.evaluate();
						return;
					} catch (Throwable t) {
						darrer = t;
					}
				}
				throw darrer;
			}
		};
	}
}
