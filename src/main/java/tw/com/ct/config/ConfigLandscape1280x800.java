package tw.com.ct.config;

/**
 * All configurations for landscape displays with resolution 1280x800 should be defined here.
 */
public class ConfigLandscape1280x800 extends Config1280x800 {
}
