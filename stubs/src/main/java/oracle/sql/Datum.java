// Stand-in for the database driver's Datum: the base of every value that the database stores.
package oracle.sql;

public abstract class Datum implements java.io.Serializable
{
}
