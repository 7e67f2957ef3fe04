package coreapi;

/**
 * The application's root component; Components keeps the single instance.
 */
public final class RootComponent {
}
