// Stand-in for the missing framework module com._1c.chassis.gears: the shared annotations.
module com._1c.chassis.gears
{
    exports com.e1c.annotations;
}
