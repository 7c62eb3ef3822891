// Stand-in for outside SDK glue (config.AppConfig): holds nothing.
package config

class AppConfig
