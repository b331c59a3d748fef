package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates by name when it loads. It hands every layout to the app's
 * own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new global.dc.screenrecorder.DataBinderMapperImpl());
  }
}
