// Stand-in for the framework's ApplicationModule: marks a client application module.
package oracle.jbo;

public interface ApplicationModule
{
}
