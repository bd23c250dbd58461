/**
 * The context handed to AlarmingMacroExt.describe.
 */
public class DescribeContext {
}
