// Stand-in for Minecraft's StructureProcessorRule (class_3821): when the template's block and the
// block in the world pass their tests, the output state is placed.
package net.minecraft;

public class class_3821 {
	private final class_3825 inputPredicate;
	private final class_3825 locationPredicate;
	private final class_2680 outputState;

	public class_3821(class_3825 inputPredicate, class_3825 locationPredicate, class_2680 outputState) {
		this.inputPredicate = inputPredicate;
		this.locationPredicate = locationPredicate;
		this.outputState = outputState;
	}

	public boolean method_16762(class_2680 input, class_2680 location, class_5819 random) {
		return inputPredicate.method_16768(input, random) && locationPredicate.method_16768(location, random);
	}

	public class_2680 method_16763() {
		return outputState;
	}
}
