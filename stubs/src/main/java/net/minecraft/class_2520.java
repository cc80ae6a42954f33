// Stand-in for Minecraft's NbtElement (class_2520): a node of an NBT tree.
package net.minecraft;

public interface class_2520 {
	byte field_33250 = 0;
	byte field_33251 = 1;
	byte field_33252 = 2;
	byte field_33253 = 3;
	byte field_33254 = 4;
	byte field_33255 = 5;
	byte field_33256 = 6;
	byte field_33257 = 7;
	byte field_33258 = 8;
	byte field_33259 = 9;
	byte field_33260 = 10;
	byte field_33261 = 11;
	byte field_33262 = 12;

	/** getType: the NBT type number (1 byte ... 12 long array). */
	byte method_10711();

	/** copy */
	class_2520 method_10707();

	/** asString: the value as text (a string's own text, else its SNBT form). */
	String method_10714();
}
