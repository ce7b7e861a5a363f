package androidx.databinding;

/**
 * Written by hand in the shape the data binding compiler generates: DataBindingUtil loads this
 * class by name and asks it for every binding. It merges the app mapper, which brings in the
 * module mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.ixrorel.DataBinderMapperImpl());
  }
}
