// Stand-in for outside SDK glue (initializer.AppInitializer): a marker interface with no members.
package initializer

interface AppInitializer
