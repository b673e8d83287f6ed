package meter;

/**
 * The meter that the camera's capture settings are made for.
 */
public interface ExposureMeter {
}
