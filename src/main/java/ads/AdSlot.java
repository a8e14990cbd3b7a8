/*
 * Empty abstract type with no fields or methods of its own.
 */
package ads;

public abstract class AdSlot {

}
