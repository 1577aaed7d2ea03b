package tw.com.ct.config;

/**
 * All configurations for portrait displays with resolution 1024x600 should be defined here.
 */
public class ConfigPortrait1024x600 extends Config1024x600 {
}
