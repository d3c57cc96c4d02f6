/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package codes.by.vijay.chatassistant;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="codes.by.vijay.chatassistant.permission.C2D_MESSAGE";
  }
}
