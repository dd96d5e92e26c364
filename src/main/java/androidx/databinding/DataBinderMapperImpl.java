package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads, as the data-binding compiler generates it: it hands on
 * to the project's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.example.root.xtymusicproject.DataBinderMapperImpl());
    }
}
