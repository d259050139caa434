package garmetro.soft.dev.sidorvpn;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
