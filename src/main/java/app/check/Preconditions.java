/*
 * Null-checks parameters and compares objects null-safely. A failed check throws
 * IllegalArgumentException whose message names a caller frame and whose trace starts after this
 * class's frames.
 */
package app.check;

import java.util.Arrays;
import java.util.List;

public class Preconditions {

	private Preconditions() {
	}

	private static <T extends Throwable> T trimStackTrace(T throwable, String actual) {
		StackTraceElement[] stackTrace = throwable.getStackTrace();
		// Keeps only the frames after the last one from class actual. For example, [A, P, P, B]
		// with actual P gives [B]. With no match the index stays -1 and the whole trace is kept.
		int newStartIndex = -1;
		int size = stackTrace.length;
		for (int i = 0; i < size; i++) {
			if (actual.equals(stackTrace[i].getClassName())) {
				newStartIndex = i;
			}
		}
		List<StackTraceElement> stackTraceList = Arrays.asList(stackTrace).subList(newStartIndex + 1, size);
		throwable.setStackTrace(stackTraceList.toArray(new StackTraceElement[stackTraceList.size()]));
		return throwable;
	}

	public static void checkParameterNotNull(Object parameter, String parameterName) {
		if (parameter == null) {
			// Frame index 3 is a fixed stack depth; it supplies the class and method named in the
			// message.
			StackTraceElement element = Thread.currentThread().getStackTrace()[3];
			String className = element.getClassName();
			String methodName = element.getMethodName();
			throw trimStackTrace(new IllegalArgumentException(
					"Parameter specified as non-null is null" +
							": method " + className + "." + methodName +
							", parameter " + parameterName), Preconditions.class.getName());
		}
	}

	public static boolean areEqual(Object first, Object second) {
		return first == null ? second == null : first.equals(second);
	}
}
