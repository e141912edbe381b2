// Stand-in for the missing framework module com.e1c.g5rt.utils.common: argument checks.
module com.e1c.g5rt.utils.common
{
    exports com.e1c.g5rt.utils.common;
}
