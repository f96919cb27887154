// Stand-in for the game's net.minecraft.IdentifierException (a malformed identifier).
package net.minecraft.resources;

public class IdentifierException extends RuntimeException {
    public IdentifierException(String message) {
        super(message);
    }
}
