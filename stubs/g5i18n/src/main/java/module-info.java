// Stand-in for the missing framework module com.e1c.g5i18n: message interfaces with default strings.
module com.e1c.g5i18n
{
    exports com.e1c.g5.i18n;
}
